package app.game.pintu.jigsaw.utils;

import android.graphics.Bitmap;

public class BitmapUtils {
    /**
     * A scaled copy that can be recycled without touching the source, even at the same size.
     */
    public static Bitmap createNoRecycleScaleBitmap(Bitmap bitmap, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return scaled == bitmap ? bitmap.copy(bitmap.getConfig(), true) : scaled;
    }
}
