/*
 * Adds a string imageType, "animal" by default, to BaseScorePref.
 */
package app.game.link;

import app.game.util.BaseScorePref;

public class BaseLinkPref extends BaseScorePref {
    public String imageType = "animal";
}
