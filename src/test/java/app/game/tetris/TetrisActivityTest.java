/*
 * Robolectric tests for Tetris. start can save a TetrisPref with a chosen well and piece through
 * PrefUtil before the activity is built, so that the game begins from that state. Tests then press
 * controls, run the looper, and read the activity's live pref and dialogs. The well is 20 rows of
 * 10, indexed well[y][x] with y increasing downward, and the piece is four [x,y] cells; the first
 * cell stays fixed when the piece turns.
 */
package app.game.tetris;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.tools.filemanager.R;
import app.util.PrefUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TetrisActivityTest {
    private ActivityController<TetrisActivity> controller;
    private TetrisActivity activity;
    private TetrisPref pref;
    private final int[][] I = {{4, 0}, {3, 0}, {5, 0}, {6, 0}};

    private void start(int[][] well, int[]... piece) {
        // A null well saves nothing, so the activity loads whatever pref is already stored.
        if (well != null) {
            TetrisPref saved = new TetrisPref();
            saved.well = well;
            saved.piece = piece;
            PrefUtil.savePref(saved);
        }
        controller = Robolectric.buildActivity(TetrisActivity.class).setup();
        activity = controller.get();
        // pref is the activity's own object, so the assertions below see live game state.
        pref = (TetrisPref) activity.getPref();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Sends DOWN, then UP, advancing the looper by ms after each.
     */
    private void press(int id, int ms) {
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 0, 0, 0));
            idle(ms);
        }
    }

    private int blocks() {
        // Sums the well; with filled cells set to 1, this is the block count.
        return Arrays.stream(pref.well).flatMapToInt(Arrays::stream).sum();
    }

    private MaterialDialog dialog() {
        // One millisecond of looper time lets a posted dialog appear.
        idle(1);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks item i in the boom menu's list dialog.
     */
    private void boom(int i) {
        view(R.id.boom).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
    }

    private void pick() {
        // Picks the fourth colour in the grid dialog and confirms it.
        MaterialDialog dialog = dialog();
        ((GridView) dialog.findViewById(R.id.md_grid)).getChildAt(3).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Draws the whole window and checks that each given colour appears in at least one pixel.
     */
    private boolean shows(int... colors) {
        View view = activity.getWindow().getDecorView();
        int w = view.getWidth(), h = view.getHeight();
        int[] px = new int[w * h];
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        return IntStream.of(colors).allMatch(c -> IntStream.of(px).anyMatch(p -> p == c));
    }

    @Test
    public void pieceFallsOnItsOwn() {
        start(null);
        // While paused, a full minute leaves the first cell on row 0; one resumed second moves it
        // down.
        controller.pause();
        idle(60000);
        assertEquals(0, pref.piece[0][1]);
        controller.resume();
        idle(1000);
        assertTrue(pref.piece[0][1] > 0);
    }

    @Test
    public void buttonsMoveThePiece() {
        // A T piece centred at (4,5) with arms at (3,5), (5,5) and (4,6) in an empty well.
        start(new int[20][10], new int[]{4, 5}, new int[]{3, 5}, new int[]{5, 5}, new int[]{4, 6});
        press(R.id.left, 1);
        assertEquals(3, pref.piece[0][0]);
        press(R.id.right, 1);
        assertEquals(4, pref.piece[0][0]);
        view(R.id.turn).performClick();
        // Turning maps each offset (dx,dy) from the first cell to (-dy,dx); for example, (3,5) at
        // (-1,0) goes to (4,4).
        assertArrayEquals(new int[][]{{4, 5}, {4, 4}, {4, 6}, {3, 5}}, pref.piece);
        press(R.id.down, 200);
        // Holding down for 200 ms lowers the piece at least four rows, from y 5.
        assertTrue(pref.piece[0][1] >= 9);
        view(R.id.bottom).performClick();
        // A hard drop lands the lowest cell, (4,6), at (4,19).
        assertEquals(1, pref.well[19][4]);
    }

    @Test
    public void fullRowClearsAndScores() {
        int[][] well = new int[20][10];
        well[19] = new int[]{1, 1, 1, 0, 0, 0, 0, 1, 1, 1};
        start(well, I);
        view(R.id.bottom).performClick();
        // The row clears, which empties the well, scores 100 and starts vibration.
        assertEquals(0, blocks());
        assertEquals("100", ((TextView) view(R.id.title_left)).getText());
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void fullWellEndsTheGame() {
        start(new int[20][10], I);
        for (int score : new int[]{500, 300}) {
            for (int y = 2; y < 20; y++) Arrays.fill(pref.well[y], 1, 10, 1);
            pref.piece = I;
            // The score is set directly each time; the dialog has to show it, and restarting
            // empties the well and resets the title to 0.
            pref.score = score;
            view(R.id.bottom).performClick();
            idle(1000);
            MaterialDialog dialog = dialog();
            assertEquals("Score : " + score, ((TextView) dialog.findViewById(R.id.score)).getText() + "");
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            assertEquals(0, blocks());
            assertEquals("0", ((TextView) view(R.id.title_left)).getText());
        }
    }

    @Test
    public void chosenColorsShowAfterRecreate() {
        start(null);
        // Boom item 1 and more_root each open a colour grid, giving the block and background
        // colours.
        boom(1);
        pick();
        view(R.id.more_root).performClick();
        pick();
        int block = pref.blockForeGroundColor, ground = pref.rootBgColor;
        // Both colours have to differ from the defaults, or finding them in the pixels would prove
        // nothing.
        assertTrue(block != new TetrisPref().blockForeGroundColor && ground != new TetrisPref().rootBgColor);
        assertTrue(shows(block, ground));
        // Recreating rebuilds the activity, and the chosen colours still have to be drawn.
        activity = controller.recreate().get();
        assertTrue(shows(block, ground));
    }

    @Test
    public void boomEntriesRunTheirActions() {
        start(null);
        boom(5);
        // Item 5 starts ScoreActivity. Item 6's first settings entry turns vibration off, and
        // picking it again leaves it off.
        assertEquals("app.game.util.ScoreActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        boom(6);
        dialog().getRecyclerView().getChildAt(0).performClick();
        assertFalse(pref.isVibrate);
        boom(6);
        dialog().getRecyclerView().getChildAt(0).performClick();
        assertFalse(pref.isVibrate);
        view(R.id.bottom).performClick();
        // After one piece is dropped, item 7 empties the well within 200 ms.
        boom(7);
        idle(200);
        assertEquals(0, blocks());
    }
}
