/*
 * Robolectric tests for the jigsaw game. Pieces in the dish_container strip are touched to start
 * drags, and drops are simulated on the 3x3 dish. The checks cover the timer, placement, the win
 * dialog, and picking and recreating with a source image.
 */
package app.game.pintu.jigsaw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import app.game.pintu.jigsaw.ui.DragImageView;
import app.tools.filemanager.R;

import java.io.*;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class JigsawPuzzleActivityTest {
    ActivityController<JigsawPuzzleActivity> c = Robolectric.buildActivity(JigsawPuzzleActivity.class).setup();
    JigsawPuzzleActivity a = c.get();
    ViewGroup strip = a.findViewById(R.id.dish_container);

    @After
    public void end() {
        c.pause().stop().destroy();
    }

    /**
     * Reads the pixel at the centre of cell n in a 3x3 grid of 80-pixel cells; for example, n=5
     * reads (200,120).
     */
    int px(View v, int n) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getPixel(n % 3 * 80 + 40, n / 3 * 80 + 40);
    }

    /**
     * Sends ACTION_DROP at the centre of dish cell n with the given clip data.
     */
    void drop(int n, ClipData d) {
        a.findViewById(R.id.dish).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(n % 3 * 80 + 40).setY(n / 3 * 80 + 40).setClipData(d).build());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void dragsTimeAndWin() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("00:03", ((TextView) a.findViewById(R.id.title_left)).getText() + "");
        for (int k = 0; k < 9; k++) {
            DragImageView p = (DragImageView) strip.getChildAt(k);
            // Touching a piece starts a drag, whose clip data Robolectric records.
            p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            ClipData d = ShadowWindowManagerGlobal.getLastDragClipData();
            // Dropping on the next cell ((index+1)%9) keeps the piece in the strip, while dropping
            // on its own index places it and hides it.
            drop((p.getIndex() + 1) % 9, d);
            assertTrue(p.isShown());
            drop(p.getIndex(), d);
            assertFalse(p.isShown());
        }
        // Once all nine pieces are placed, the win dialog's positive button deals a 16-piece
        // strip.
        ShadowDialog.getLatestDialog().findViewById(R.id.md_buttonDefaultPositive).performClick();
        assertEquals(16, strip.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dishAndPicture() throws Exception {
        DragImageView p = (DragImageView) strip.getChildAt(0);
        int i = p.getIndex();
        // Hand-made plain-text clip data holding the index is enough for a drop.
        drop(i, ClipData.newPlainText("", "" + i));
        // The dish cell then shows the same centre pixel as the piece.
        assertEquals(px(p, 0), px(a.findViewById(R.id.dish), i));
        File f = new File(a.getFilesDir(), "p");
        // A 1x1 red PNG serves as the picked source image.
        Bitmap.createBitmap(new int[]{Color.RED}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, new FileOutputStream(f));
        a.findViewById(R.id.src_img).performClick();
        // -1 is RESULT_OK, and the result carries the file URI.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), -1, new Intent().setData(Uri.fromFile(f)));
        assertEquals(Color.RED, px(strip.getChildAt(0), 0));
        f.delete();
        // After the file is deleted, the recreated activity's first piece is no longer red.
        assertNotEquals(Color.RED, px(c.recreate().get().<ViewGroup>findViewById(R.id.dish_container).getChildAt(0), 0));
    }
}
