/*
 * Carries the seconds counted so far in the current swap game.
 */
package app.game.pintu.swap.event;

public class TimeUpdateEvent {
    public final int usedTime;

    public TimeUpdateEvent(int usedTime) {
        this.usedTime = usedTime;
    }
}
