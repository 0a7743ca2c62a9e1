/*
 * Shared bitmaps that ClearLayout draws, indexed by bead kind.
 */
package app.game.link.clearlink;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClearCache {
	public static ArrayList<Bitmap> bitmaps = new ArrayList<> ();
}
