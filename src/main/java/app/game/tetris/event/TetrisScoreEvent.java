/*
 * Carries a Tetris score as one final field that is set once at construction.
 */
package app.game.tetris.event;

public class TetrisScoreEvent {
    public final int score;

    public TetrisScoreEvent(int score) {
        this.score = score;
    }
}
