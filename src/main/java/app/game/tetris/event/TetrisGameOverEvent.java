/*
 * Carries the final score of a finished Tetris game as a single immutable value.
 */
package app.game.tetris.event;

public class TetrisGameOverEvent {
    public final int score;

    public TetrisGameOverEvent(int score) {
        this.score = score;
    }
}
