/*
 * GameView posts this when a round starts and on every countdown tick.
 */
package app.game.link.linklink.event;

public class UpdateUiEvent {
	// seconds left
	public final int currentTime;
	
	public UpdateUiEvent (int currentTime) {
		this.currentTime = currentTime;
	}
}
