/*
 * Turns a record time in milliseconds into text via FormatUtils, after narrowing it to int.
 */
package app.game.pintu.puzzle15;

import app.util.FormatUtils;

public class Tools {
    public static String timeToString(long ms) {
        return FormatUtils.formatTime((int) ms);
    }
}
