package app.game.link.clearlink;

import app.game.link.BaseLinkPref;

public class ClearPref extends BaseLinkPref {
	public static final int MAX = 16;
	// rows and columns of the board
	public int x = 8, y = 10;
	
	public void nextLevel () {
		if (x < y) {
			x++;
		} else if (y < MAX) {
			y++;
		}
	}
}
