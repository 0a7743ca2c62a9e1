/*
 * Swap game settings, with nothing added to BaseLinkPref.
 */
package app.game.link.swaplink;

import app.game.link.BaseLinkPref;

public class LinkPref extends BaseLinkPref {
}
