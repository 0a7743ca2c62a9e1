/*
 * Holds one piece's bitmap; after recycleBitmap that bitmap can no longer be drawn.
 */
package app.game.pintu.jigsaw.imagesplit;

import android.graphics.Bitmap;

public class ImagePiece {
    public Bitmap bitmap;

    public ImagePiece(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycleBitmap() {
        bitmap.recycle();
    }
}
