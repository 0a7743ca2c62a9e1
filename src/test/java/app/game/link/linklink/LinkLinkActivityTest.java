/*
 * Robolectric tests for the tile-linking game. Each test sets up a fresh LinkLinkActivity and runs
 * its looper for 100 ms first. It then taps the GameView, clicks menus and advances the clock to
 * check pairing, hints, shuffling, the score list, the countdown and image sets.
 */
package app.game.link.linklink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import app.game.util.ScoreActivity;
import app.tools.filemanager.R;

import com.afollestad.materialdialogs.*;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LinkLinkActivityTest {
	ActivityController<LinkLinkActivity> ac = Robolectric.buildActivity(LinkLinkActivity.class).setup();
	LinkLinkActivity a = ac.get();
	GameView g = (GameView)((ViewGroup)a.findViewById(R.id.game_container)).getChildAt(0);
	
	@Before public void start() { idle(100); }
	@After public void end() { ac.pause().stop().destroy(); }
	String time() { return "" + ((TextView)a.findViewById(R.id.title_left)).getText(); }
	/**
	 * Cell centres are shifted by Config.offsetX and Config.offsetY and scaled by Config.size.
	 */
	void tap(int r, int c) { g.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, Config.offsetX + (c + .5f) * Config.size, Config.offsetY + (r + .5f) * Config.size, 0)); }
	
	MaterialDialog idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		return (MaterialDialog)ShadowDialog.getLatestDialog();
	}
	
	/**
	 * Gathers every board entry, including nulls (hash 0), sorted by hashCode, so that a
	 * rearranged board gives the same list.
	 */
	List<Picture> all() {
		List<Picture> l = new ArrayList<>();
		for (Picture[] row : g.board) l.addAll(Arrays.asList(row));
		l.sort(Comparator.comparingInt(Objects::hashCode));
		return l;
	}
	
	@Test public void links() {
		Picture[][] b = g.board;
		var bm = b[0][0].bitmap;
		// Every row's first four columns get separate Picture objects that share one bitmap, and
		// only the pairs set to p and q below share an object.
		for (Picture[] row : b) for (int c = 0; c < 4; c++) row[c] = new Picture(bm);
		Picture p = new Picture(bm), q = new Picture(bm);
		b[0][1] = b[2][3] = null;
		b[1][1] = b[2][2] = p;
		b[0][0] = b[0][3] = q;
		// (1,1) and (0,2) hold different pictures, so nothing links. (1,1) and (2,2) both hold p,
		// but occupied cells around them block a link, so both stay.
		tap(1, 1); tap(0, 2);
		tap(1, 1); tap(2, 2);
		assertNotNull(b[0][2]);
		assertSame(p, b[2][2]);
		a.findViewById(R.id.menu_hint).performClick();
		// The hint is the q pair, given as row and column for each end: (0,0) and (0,3).
		assertArrayEquals(new int[] {0, 0, 0, 3}, g.hinted);
		tap(0, 0); tap(0, 3);
		assertNull(b[0][3]);
		List<Picture> left = all();
		// The setting action only rearranges pictures, so the sorted list stays equal.
		a.findViewById(R.id.menu_setting).performClick();
		assertEquals(left, all());
		for (Picture[] row : b) Arrays.fill(row, null);
		// Only the p pair on row 3 remains, so linking it clears the board and opens the win
		// dialog.
		b[3][0] = b[3][3] = p;
		tap(3, 0); tap(3, 3);
		MaterialDialog win = idle(0);
		a.findViewById(R.id.boom).performClick();
		// Boom item 4 starts the score screen with one recorded time, 00:48.
		shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).clickOnItem(4);
		assertEquals(List.of("00:48"), shadowOf(a).getNextStartedActivity().getStringArrayListExtra(ScoreActivity.Intent_Scores_List));
		// The win dialog's positive button deals a 5-row board.
		win.getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(5, g.board.length);
	}
	
	@Test public void countdown() {
		// The countdown starts at 48. The more_color_1 dialog holds the clock for its 5 seconds,
		// and after dismissal 46 more seconds end in Game Over.
		assertEquals("48", time());
		idle(1000);
		assertEquals("47", time());
		a.findViewById(R.id.more_color_1).performClick();
		idle(5000).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals("47", time());
		idle(1000);
		assertEquals("46", time());
		assertEquals("Game Over", "" + idle(46000).getTitleView().getText());
	}
	
	@Test public void images() {
		a.findViewById(R.id.menu_restart).performClick();
		// After choosing the diamond set there are 10 pictures, and every board entry, with no
		// nulls, is one of them.
		idle(0).findViewById(R.id.diamond).performClick();
		assertEquals(10, g.pictures.size());
		assertTrue(g.pictures.containsAll(all()));
	}
}
