/*
 * Robolectric tests for the swap-link game. They touch cells of LinkActivity's 8x8 game view and
 * read the ControlCenter singleton's cells array, title texts and round dialogs. JUnit creates a
 * new instance per test, so each test gets a freshly set-up activity.
 */
package app.game.link.swaplink;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.game.link.swaplink.core.ControlCenter;
import app.tools.filemanager.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {
    ActivityController<LinkActivity> c = Robolectric.buildActivity(LinkActivity.class).setup();
    ControlCenter cc = ControlCenter.getInstance();
    /**
     * A copy of the planted board, used to check that a failed swap is reverted.
     */
    int[] old = new int[64];

    @After
    public void end() {
        c.pause().stop().destroy();
    }

    String text(int id) {
        return ((TextView) c.get().findViewById(id)).getText().toString();
    }

    void touch(int... ids) {
        View v = ((ViewGroup) c.get().findViewById(R.id.game_container)).getChildAt(0);
        // The cell size is one eighth of the view width, and index i maps to column i%8 and row
        // i/8.
        float s = v.getWidth() / 8f;
        for (int i : ids) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, (i % 8 + .5f) * s, (i / 8 + .5f) * s, 0));
        }
    }

    void board() {
        for (int i = 0; i < 64; i++) {
            // Cells 0 and 1 get kind 5 and the rest get (i + 3*row)%8, so cell 2 is 2 and cell 10
            // is 5. Swapping 2 and 10 lines up three 5s on row 0. Swapping 1 and 2 leaves 5,2,5
            // and makes no line.
            cc.cells[i] = old[i] = i < 2 ? 5 : (i + i / 8 * 3) % 8;
        }
    }

    void newRound() {
        // Dismissing the round dialog has to reset lives to LIFE_NUM and the score to 0 and deal a
        // different board.
        int[] last = cc.cells.clone();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(LinkConstant.LIFE_NUM + "0", text(R.id.title_right) + text(R.id.title_middle));
        assertFalse(Arrays.equals(last, cc.cells));
    }

    @Test
    public void lineScoresAndTimeoutWins() {
        board();
        touch(2, 10);
        String score = text(R.id.title_middle);
        assertNotEquals("0", score);
        // After 60 seconds the round ends, and its dialog's score text ends with the score earned.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.score)).getText().toString().endsWith(" " + score));
        newRound();
    }

    @Test
    public void noLineIsUndoneAndCostsLives() {
        board();
        touch(1, 2);
        assertArrayEquals(old, cc.cells);
        assertEquals(LinkConstant.LIFE_NUM - 1 + "", text(R.id.title_right));
        // Repeating the failing swap uses up the remaining lives, which ends the round.
        for (int i = 1; i < LinkConstant.LIFE_NUM; i++) {
            touch(1, 2);
        }
        newRound();
    }

    @Test
    public void imageSetGivesItsKinds() {
        c.pause().resume().get().findViewById(R.id.menu_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diamond).performClick();
        // Picking the diamond set yields kinds of 8 or higher.
        assertTrue(Arrays.stream(cc.cells).max().getAsInt() >= 8);
    }
}
