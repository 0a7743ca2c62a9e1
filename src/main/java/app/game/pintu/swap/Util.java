package app.game.pintu.swap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class Util {
    /**
     * The bundled picture, scaled to width by height.
     */
    public static Bitmap loadImage(Context context, int drawableId, int width, int height) {
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), drawableId), width, height, true);
    }

    /**
     * The chosen picture, scaled to width by height; the bundled picture when it can't be read.
     */
    public static Bitmap loadImage(Context context, Uri uri, int width, int height) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), width, height, true);
        } catch (Exception e) {
            return loadImage(context, app.res.R.drawable.demo, width, height);
        }
    }
}
