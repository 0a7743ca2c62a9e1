/*
 * Lets the player pick one of three tile sets and slices the matching sprite sheet into tile
 * bitmaps. Each dialog option calls onImagesSelect. That method stores the type in the preference
 * from getPref and, only when it changes, calls the subclass hook onImageChanged, which then calls
 * loadImage to rebuild its tiles.
 */
package app.game.link;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.game.solitaire.BaseAppCompatActivity;
import app.tools.filemanager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

@SuppressLint ("Registered")
public abstract class BaseLinkActivity extends BaseAppCompatActivity {
	
	// Casts whatever getPref returns, so a subclass must return a BaseLinkPref there or the cast
	// fails.
	private BaseLinkPref getLinkPref () {
		return (BaseLinkPref)getPref ();
	}
	
	public void chooseImagesDialog () {
		try {
			MaterialDialog dialog = new MaterialDialog.Builder (this)
							.title (R.string.select)
							.negativeText (android.R.string.cancel)
							.customView (R.layout.game_link_menu_image, true)
					.negativeColorRes (R.color.highlight)
					.show ();
			dialog.getView ().setBackgroundColor (getResources ().getColor (R.color.md_white_1000));
			
			dialog.findViewById (R.id.animal).setOnClickListener (v -> onImagesSelect ("animal", dialog));
			dialog.findViewById (R.id.fruits).setOnClickListener (v -> onImagesSelect ("fruit", dialog));
			dialog.findViewById (R.id.diamond).setOnClickListener (v -> onImagesSelect ("diamond", dialog));
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}
	
	// Slices the chosen sprite sheet into square tiles, row by row.
	protected ArrayList<Bitmap> loadImage () {
		String type = getLinkPref ().imageType;
		boolean isAnimal = type.equals ("animal");
		int w = isAnimal ? 8 : 1;
		int h = isAnimal ? 8 : 1;
		int id = app.res.R.drawable.animals;
		if (type.equals ("fruit")) {
			id = app.res.R.drawable.fruits;
			w = h = 6;
		}
		if (type.equals ("diamond")) {
			id = app.res.R.drawable.diamonds;
			w = 10;
			h = 1;
		}
		
		Bitmap image = BitmapFactory.decodeResource (getResources (), id);
		
		// Tile side comes from the sheet width alone and is reused as the height, so each cell
		// must be square. For example, a 600-pixel-wide fruit sheet gives 100-pixel tiles and 36
		// bitmaps in row-major order.
		final int width = image.getWidth () / w;
		
		ArrayList<Bitmap> bitmaps = new ArrayList<> ();
		
		for (int x = 0; x < h; x++) {
			for (int y = 0; y < w; y++) {
				Bitmap bitmap = Bitmap.createBitmap (image, y * width, x * width, width, width);
				bitmaps.add (bitmap);
			}
		}
		
		return bitmaps;
	}
	
	
	protected void onImagesSelect (String type, MaterialDialog dialog) {
		dialog.dismiss ();
		// Reselecting the current set only closes the dialog, so the game is neither reloaded nor
		// restarted.
		if (getLinkPref ().imageType.equals (type)) {
			return;
		}
		getLinkPref ().imageType = type;
		onImageChanged ();
	}
	
	protected abstract void onImageChanged ();
}
