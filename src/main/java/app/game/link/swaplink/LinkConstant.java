/*
 * Holds the lives ControlCenter.init gives each round, and MAX_TIME of 60.
 */
package app.game.link.swaplink;

public class LinkConstant {
    public static final int LIFE_NUM = 3;
    public static final int MAX_TIME = 60;
}
