/*
 * Returns the display size in pixels as a two-element array, width first, then height.
 */
package app.game.pintu.square;

import android.content.Context;
import android.util.DisplayMetrics;

public class Utils {
    public static int[] getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
