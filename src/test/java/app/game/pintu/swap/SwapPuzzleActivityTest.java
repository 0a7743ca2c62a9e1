/*
 * Robolectric tests for the swap puzzle. Cells are found by a view id equal to their index,
 * dragged with down, move and up touches, and compared by getmBitmapIndex. The checks cover swaps,
 * edge clamping, the timer, the win dialog and boom menu actions.
 */
package app.game.pintu.swap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;
import app.game.pintu.swap.ui.SwapPuzzleImageView;
import app.tools.filemanager.R;
import com.afollestad.materialdialogs.*;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SwapPuzzleActivityTest {
    private ActivityController<SwapPuzzleActivity> c;
    private SwapPuzzleActivity a;

    @Before
    public void start() {
        // Each test gets a fresh activity and 1.2 s of looper time before it starts.
        a = (c = Robolectric.buildActivity(SwapPuzzleActivity.class).setup()).get();
        idle();
    }

    @After
    public void end() {
        c.pause().stop().destroy();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    private SwapPuzzleImageView cell(int i) {
        // Returns null when no view has index i as its id.
        return a.findViewById(i);
    }

    /**
     * Sends actions 0, 1 and 2 (down, move, up) with coordinates relative to cell i: target
     * (col,row) becomes ((col-i%3)*width, (row-i/3)*height). For example, cell 4 to (-2.5,1.5)
     * gives x = -3.5 widths.
     */
    private void drag(int i, float col, float row) {
        SwapPuzzleImageView v = cell(i);
        for (int e = 0; e < 3; e++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, e, (col - i % 3) * v.getWidth(), (row - i / 3) * v.getHeight(), 0));
        }
    }

    private int[] chips(int... cells) {
        // Overwrites the passed cell indices in place with their bitmap indices and returns the
        // same array.
        for (int i = 0; i < cells.length; i++) cells[i] = cell(cells[i]).getmBitmapIndex();
        return cells;
    }

    @Test
    public void dragSwapsAndClampsToTheEdge() {
        int[] was = chips(0, 4, 8, 3);
        View v = cell(4), f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 0, 0, 0));
        idle();
        ViewGroup g = (ViewGroup) v.getParent().getParent().getParent();
        f = g.getChildAt(g.getChildCount() - 1);
        // After the press on cell 4, the last child three parents up is a floating copy with the
        // cell's size, placed at half the cell's left.
        assertEquals(v.getWidth() + "x" + v.getHeight() + " at " + v.getLeft() / 2, f.getWidth() + "x" + f.getHeight() + " at " + (int) f.getX());
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, 1, 0, 0, 0));
        // 0 swaps with 4, then 0 goes to (9,9) and clamps to cell 8, then 4 goes left of the grid
        // and clamps to cell 3. This leaves cells 0,4,8,3 holding the original 8,3,4,0.
        drag(0, 1.5f, 1.5f);
        drag(0, 9, 9);
        drag(4, -2.5f, 1.5f);
        assertArrayEquals(new int[]{was[2], was[3], was[1], was[0]}, chips(0, 4, 8, 3));
    }

    @Test
    public void timeRunsAndLastSwapWins() {
        idle();
        assertEquals("00:01", a.<TextView>findViewById(R.id.title_left).getText().toString());
        for (int i = 0; i < 9; i++) {
            // For each position i, finds the cell holding bitmap i and drags it to i's centre,
            // which sorts the grid.
            int j = 0;
            while (cell(j).getmBitmapIndex() != i) j++;
            drag(j, i % 3 + .5f, i / 3 + .5f);
        }
        MaterialDialog d = (MaterialDialog) getLatestDialog();
        // The win dialog reports the one second that has elapsed.
        assertEquals("Time:1", d.getCustomView().<TextView>findViewById(R.id.score).getText().toString());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The next level deals at least 16 cells.
        assertNotNull(cell(15));
    }

    @Test
    public void resetImageAndLevelDeal() {
        Object old = cell(0);
        // Boom item 6 rebuilds the cells, and item 5's first level leaves no cell with id 4.
        boom(6);
        assertNotSame(old, cell(0));
        boom(5);
        ((MaterialDialog) getLatestDialog()).getRecyclerView().getChildAt(0).performClick();
        idle();
        assertNull(cell(4));
    }

    private void boom(int item) {
        a.findViewById(R.id.boom).performClick();
        shadowOf((AlertDialog) getLatestDialog()).clickOnItem(item);
        idle();
    }
}
