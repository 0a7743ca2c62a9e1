/*
 * Robolectric tests for the bead-clearing game. Each test instance builds and sets up its own
 * ClearActivity, drives it with touches on the board view, menu clicks and looper time, and checks
 * title texts, the bead grid and dialogs. The activity is torn down after every test.
 */
package app.game.link.clearlink;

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
public class ClearActivityTest {
	ActivityController<ClearActivity> ac = Robolectric.buildActivity(ClearActivity.class).setup();
	ClearActivity a = ac.get();
	
	@After public void end() { ac.pause().stop().destroy(); }
	ClearLayout board() { return (ClearLayout)((ViewGroup)a.findViewById(R.id.game_container)).getChildAt(0); }
	String text(int id) { return "" + ((TextView)a.findViewById(id)).getText(); }
	/**
	 * Touches the centre of cell (r, c) by scaling by the board's cell size; action 0 is
	 * ACTION_DOWN.
	 */
	void tap(int r, int c) { board().dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, (c + .5f) * board().size, (r + .5f) * board().size, 0)); }
	/**
	 * Advances the main looper by s seconds and returns the latest dialog as a MaterialDialog.
	 */
	MaterialDialog idle(int s) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
		return (MaterialDialog)ShadowDialog.getLatestDialog();
	}
	
	@Test public void tapAndTime() {
		assertEquals("240 0 80", shadowOf((View)a.findViewById(R.id.title_bar)).innerText());
		int[][] b = board().beads;
		// In the pattern (2r+c)%5, horizontal neighbours differ by 1 and vertical neighbours by 2,
		// so no two touching cells match until three 4s are planted at (6,0), (7,0) and (7,1).
		for (int r = 0; r < 8; r++) for (int c = 0; c < 10; c++) b[r][c] = (2 * r + c) % 5;
		b[7][0] = b[6][0] = b[7][1] = 4;
		// (2*5+5)%5 is 0, so cell (5,5) already holds 0; tapping it leaves 0 there and the score
		// stays 0.
		tap(5, 5);
		assertEquals(0, b[5][5]);
		assertEquals("0", text(R.id.title_middle));
		// Tapping (6,0), one of the three connected 4s, raises the score to 9 and clears (7,0).
		tap(6, 0);
		assertEquals("9", text(R.id.title_middle));
		assertEquals(0, b[7][0]);
		for (int[] row : b) for (int v : row) assertTrue(v >= 0);
		// One second later the countdown has dropped from 240 to 239.
		idle(1);
		assertEquals("239", text(R.id.title_left));
		a.findViewById(R.id.menu_restart).performClick();
		assertEquals("0", text(R.id.title_middle));
	}
	
	@Test public void timeOut() {
		// With an all-zero board, one tap and then a full 240 seconds bring up the timeout dialog;
		// its positive button deals a 9-row board.
		board().beads = new int[8][10];
		tap(0, 0);
		idle(240).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(9, board().beads.length);
	}
	
	@Test public void timeOutNoScore() { assertEquals("Restart", idle(240).getActionButton(DialogAction.POSITIVE).getText()); }
	
	@Test public void menus() {
		// The third colour item gives an 8-row board, a restart then gives 5 rows, and the fruits
		// image set fills ClearCache with 36 bitmaps.
		a.findViewById(R.id.more_color_1).performClick();
		idle(0).getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
		assertEquals(8, board().beads.length);
		a.findViewById(R.id.menu_restart).performClick();
		assertEquals(5, board().beads.length);
		a.findViewById(R.id.menu_setting).performClick();
		idle(0).findViewById(R.id.fruits).performClick();
		assertEquals(36, ClearCache.bitmaps.size());
	}
}
