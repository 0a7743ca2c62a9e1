package app.game.tetris;

import app.game.util.BaseScorePref;

public class TetrisPref extends BaseScorePref {
    public int blockBackgroundColor = 0xFF303030;
    public int blockForeGroundColor = 0xFF4CAF50;
    public int gameBackgroundColor = 0xFF000000;
    public int backgroundColor = 0xFF212121;
    public boolean isVibrate = true;
    public int score;
    public boolean isGameOver;
    // The landed blocks (well[row][column], 0 for empty) and the falling piece's four {column, row} cells.
    public int[][] well, piece;
}
