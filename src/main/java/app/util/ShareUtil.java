/*
 * Captures an activity's window into a JPEG file and offers a file to other apps through the
 * system share chooser using a FileProvider URI. The path that saveCurrentScreen returns can be
 * passed to shareImage.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.FileProvider;
import android.view.View;

import app.tools.filemanager.R;

import java.io.File;
import java.io.FileOutputStream;

public class ShareUtil {
    public static String saveCurrentScreen(Activity activity, String path) {
        View view = activity.getWindow().getDecorView();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The decor view is drawn at its current size, so a view with no layout yet has zero
            // width and createBitmap throws; the catch below turns this into null.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void shareImage(Activity activity, String path) {
        // The authority is the package name plus ".files" and has to match a FileProvider declared
        // by the app; the read-grant flag lets the chosen app open the URI.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", new File(path)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
