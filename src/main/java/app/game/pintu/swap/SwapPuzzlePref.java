/*
 * Swap puzzle settings: the picture's uri and a grid size 2 to 10, default 3.
 */
package app.game.pintu.swap;

import app.game.util.BaseScorePref;

public class SwapPuzzlePref extends BaseScorePref {
    public String uri = "";

    public SwapPuzzlePref() {
        level = 3;
        levelMin = 2;
        levelMax = 10;
    }
}
