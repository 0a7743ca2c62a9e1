/*
 * An empty class with no fields, so only its type carries meaning.
 */
package app.game.pintu.puzzle15.eventbus;

public class Puzzle15WinEvent {
}
