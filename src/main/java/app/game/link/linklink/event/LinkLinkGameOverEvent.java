/*
 * GameView posts this when the countdown reaches zero, ending the round.
 */
package app.game.link.linklink.event;

public class LinkLinkGameOverEvent {
}
