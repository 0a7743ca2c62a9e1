/*
 * Cuts a bitmap into equal tiles, one per grid cell, for the jigsaw.
 */
package app.game.pintu.jigsaw.imagesplit;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ImageSplitter {
    /**
     * level × level pieces of width × height, row by row.
     */
    public static List<ImagePiece> split(Bitmap bitmap, int level, int width, int height) {
        List<ImagePiece> pieces = new ArrayList<>();
        // Integer division drops any remainder: width 100 at level 3 gives pieces 33 wide, and the
        // last pixel column goes unused. width and height must not exceed the bitmap's size, or
        // createBitmap is asked for a region outside it.
        int w = width / level, h = height / level;
        for (int i = 0; i < level; i++) {
            for (int j = 0; j < level; j++) {
                pieces.add(new ImagePiece(Bitmap.createBitmap(bitmap, j * w, i * h, w, h)));
            }
        }
        return pieces;
    }
}
