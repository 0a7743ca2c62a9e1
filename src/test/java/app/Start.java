/*
 * Launches the activity class named by the "game" system property under Robolectric and lets the
 * main looper run three seconds of scheduled work. It then draws the window into a PNG under
 * target that is named after the class. Native graphics mode makes the drawing produce real
 * pixels.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the activity named by -Dgame as Android would and writes its window to target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // A missing property makes the class lookup fail, and asSubclass throws ClassCastException
        // when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(System.getProperty("game")).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Work posted with delays of up to three seconds runs before the snapshot is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + type.getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
