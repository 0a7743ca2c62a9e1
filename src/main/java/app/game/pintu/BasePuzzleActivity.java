/*
 * Lets subclasses ask the user for an image through ACTION_GET_CONTENT and, when the result comes
 * back OK with a URI, hands the URI to onPhotoChoose and then calls restartGame.
 */
package app.game.pintu;

import android.content.Intent;
import android.net.Uri;

import app.game.solitaire.BaseAppCompatActivity;

public abstract class BasePuzzleActivity extends BaseAppCompatActivity {
    private static final int REQUEST_PICTURE = 1;

    protected void choosePicFromAlbum() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no URI, leaves the game as it was.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            onPhotoChoose(data.getData());
            restartGame();
        }
    }

    /**
     * Gets the chosen image's content URI; restartGame runs as soon as this returns.
     */
    protected abstract void onPhotoChoose(Uri uri);
}
