package app.game.pintu.puzzle15;

import app.ToolsApplication;
import app.game.util.BaseScorePref;
import app.tools.filemanager.R;

public class Puzzle15Pref extends BaseScorePref {
    // settings that can be changed by the user
    public boolean animations = true;
    public boolean antiAlias = true;


    // tile animation duration in milliseconds
    public long tileAnimDuration = 300;

    /**
     * A 2 × 2 board is the starting level.
     */
    public int gameWidth = 2;                   // Game width (columns on the board).
    public int gameHeight = 2;                  // Game height (rows on the board).
    public boolean hardMode = false;
    public int gameMode = 0;

    public int tileColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_teal_900);
    public static final int GAME_MODES = 2;
    public static final int MIN_GAME_WIDTH = 2;
    public static final int MIN_GAME_HEIGHT = 2;
    public static final int MAX_GAME_WIDTH = 8;
    public static final int MAX_GAME_HEIGHT = 8;
    public static final int TILE_ANIM_FRAME_MULTIPLIER = 16;

    /**
     * Width grows until it matches height, then height grows: 2×2, 2×3, 3×3, 3×4 and so on; width
     * never passes height, and at 8×8 nothing changes.
     */
    public void nextLevel(){
        if (gameWidth < gameHeight) {
            gameWidth++;
        } else if (gameHeight < MAX_GAME_HEIGHT) {
            gameHeight++;
        }
    }
}
