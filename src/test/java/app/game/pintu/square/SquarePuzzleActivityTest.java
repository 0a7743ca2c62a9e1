/*
 * Robolectric tests for the square puzzle. Tiles in puzzleLayout are clicked to slide or swap,
 * positions are compared by layout coordinates, and the title timer is checked across pause and
 * resume.
 */
package app.game.pintu.square;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import app.tools.filemanager.R;

import com.afollestad.materialdialogs.*;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SquarePuzzleActivityTest {
    ActivityController<SquarePuzzleActivity> c = Robolectric.buildActivity(SquarePuzzleActivity.class).setup();
    SquarePuzzleActivity a = c.get();
    ViewGroup p = a.findViewById(R.id.puzzleLayout);

    void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Packs left*1000+top into one int, so (80,160) becomes 80160; this stays unique while top is
     * under 1000.
     */
    int pos(View v) {
        return v.getLeft() * 1000 + v.getTop();
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    MaterialDialog d() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void end() {
        c.pause().stop().destroy();
    }

    @Test
    public void normalAndTime() {
        idle(200);
        for (int i = 0; i < 8; i++) {
            View v = p.getChildAt(i);
            // Child 8 is the gap. d equals w for a vertical neighbour and w*1000 for a horizontal
            // one.
            int g = pos(p.getChildAt(8)), x = pos(v), d = Math.abs(g - x), w = v.getWidth();
            v.performClick();
            idle(50);
            // Only a tile next to the gap takes the gap's old position; any other tile stays put.
            assertEquals(d == w || d == w * 1000 ? g : x, pos(v));
        }
        idle(2700);
        assertEquals("00:03", text(R.id.title_left));
        // The three paused seconds don't count: the timer reads 00:03 before the pause and 00:04
        // one resumed second later.
        c.pause();
        idle(3000);
        c.resume();
        idle(1000);
        assertEquals("00:04", text(R.id.title_left));
    }

    @Test
    public void exchangeWins() {
        a.findViewById(R.id.more_setting).performClick();
        idle(200);
        // The second settings item switches to exchange mode, in which child 8 is no longer
        // hidden.
        d().getRecyclerView().getChildAt(1).performClick();
        assertEquals(View.INVISIBLE, p.getChildAt(8).getVisibility());
        a.findViewById(R.id.menu_restart).performClick();
        idle(50);
        for (int i = 0; i < 81; i++) {
            View v = p.getChildAt(i / 9), b = p.getChildAt(i % 9);
            // For each child k=i/9, finds the tile b at k's home (column k%3, row k/3) and swaps
            // the two, which solves the board.
            if (b != v && pos(b) == (i / 9 % 3 * 1000 + i / 27) * v.getWidth()) {
                v.performClick();
                b.performClick();
                idle(50);
            }
        }
        // The win dialog's positive button deals a board whose child 15 is visible, and
        // title_right reads 4.
        d().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(View.VISIBLE, p.getChildAt(15).getVisibility());
        assertEquals("4", text(R.id.title_right));
    }
}
