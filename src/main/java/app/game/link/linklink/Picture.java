/*
 * Wraps a bitmap; GameView matches tiles by comparing Picture references.
 */
package app.game.link.linklink;

import android.graphics.Bitmap;

public class Picture {
	public final Bitmap bitmap;
	
	public Picture (Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
