/*
 * Jigsaw settings: level 3 by default, allowed 2 to 8, and a uri string, empty by default.
 */
package app.game.pintu.jigsaw;

import app.game.util.BaseScorePref;

public class JigsawPuzzlePref extends BaseScorePref {
    public String uri = "";

    public JigsawPuzzlePref() {
        level = 3;
        levelMin = 2;
        levelMax = 8;
    }
}
