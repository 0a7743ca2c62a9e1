/*
 * Levels run from 1 to the number of Level.LEVELS entries, starting at 1.
 */
package app.game.link.linklink;

import app.game.link.BaseLinkPref;

public class LinkLinkPref extends BaseLinkPref {
	
	public LinkLinkPref () {
		level = levelMin = 1;
		levelMax = Level.LEVELS.size ();
	}
}
