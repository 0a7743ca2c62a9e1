/*
 * Carries no data; GameTimer posts one each second as a tick.
 */
package app.game.pintu.jigsaw.event;

public class TimeUpdateEvent {
}
