/*
 * Turns a millisecond count into a zero-padded minutes:seconds string; partial seconds are
 * dropped, so 125999 becomes 02:05.
 */
package app.util;

import java.util.Locale;

public class FormatUtils {
    /**
     * Milliseconds as minutes:seconds.
     */
    public static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
