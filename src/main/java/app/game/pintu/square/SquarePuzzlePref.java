/*
 * Square puzzle settings: picture uri, play mode, and grid level 2 to 8, default 3.
 */
package app.game.pintu.square;

import app.game.util.BaseScorePref;

public class SquarePuzzlePref extends BaseScorePref {
    public String uri = "";
    public String mode = "Normal";

    public SquarePuzzlePref() {
        level = 3;
        levelMin = 2;
        levelMax = 8;
    }
}
