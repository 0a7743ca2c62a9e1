/*
 * GameView posts this once the last pair leaves the board.
 */
package app.game.link.linklink.event;

public class LinkLinkGameWinEvent {
	// seconds left
	public final int currentTime;
	
	public LinkLinkGameWinEvent (int currentTime) {
		this.currentTime = currentTime;
	}
}
