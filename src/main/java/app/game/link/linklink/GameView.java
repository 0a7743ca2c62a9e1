/*
 * Runs a pairing round: startGame deals the pictures in pairs into a shuffled grid, a tap marks a
 * tile, and a tap on an equal tile that link can join removes both and shows the joining line for
 * 300 ms. A clock driven by postDelayed counts the seconds down, posting UpdateUiEvent each second
 * and LinkLinkGameOverEvent at zero; emptying the board posts LinkLinkGameWinEvent instead.
 * Config.initGameSize and initWithPictures must run before startGame, because dealing, touches and
 * drawing read Config's level, size and offsets.
 */
package app.game.link.linklink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.game.link.linklink.event.LinkLinkGameOverEvent;
import app.game.link.linklink.event.LinkLinkGameWinEvent;
import app.game.link.linklink.event.UpdateUiEvent;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

@SuppressLint ("ViewConstructor")
public class GameView extends View {
	
	private final LinkLinkPref pref;
	private final Paint paint = new Paint ();
	private final RectF rect = new RectF ();
	// Kept as one object so that removeCallbacks finds and cancels the same Runnable that
	// postDelayed queued.
	private final Runnable tick = this::tick;
	private final Runnable hidePath = () -> {
		path = null;
		invalidate ();
	};
	// running is true while a round is in play; paused records a user pause, and while it is set
	// resume does not restart the clock.
	private boolean running, paused;
	private int currentTime;
	// row and column pairs: the marked tile, the hinted pair and the last link's corners
	private int[] path;
	int[] selected, hinted;
	// A null cell is one whose tile has been removed.
	Picture[][] board;
	ArrayList<Picture> pictures;
	
	public GameView (Context context, LinkLinkPref pref) {
		super (context);
		this.pref = pref;
		setBackgroundColor (pref.rootBgColor);
		// Stroke style, because the paint outlines marked cells and draws link lines instead of
		// filling them.
		paint.setStyle (Paint.Style.STROKE);
		paint.setStrokeWidth (4);
	}
	
	public void initWithPictures (ArrayList<Picture> pictures) {
		this.pictures = pictures;
	}
	
	// Only stores the pictures; the board is dealt again only by startGame.
	public void setPictures (ArrayList<Picture> pictures) {
		initWithPictures (pictures);
	}
	
	public void startGame () {
		Level level = Config.level;
		ArrayList<Picture> kinds = new ArrayList<> (pictures), deck = new ArrayList<> ();
		// Shuffling the kinds first means a different set of pictures is used when there are more
		// kinds than pairs.
		Collections.shuffle (kinds);
		for (int i = 0; i < level.rows * level.columns; i++) {
			// i / 2 repeats each kind twice, wrapping when there are more pairs than kinds. With
			// 16 cells and 5 kinds the deck is 0,0,1,1,2,2,3,3,4,4,0,0,1,1,2,2. Every tile has a
			// partner only if rows * columns is even.
			deck.add (kinds.get (i / 2 % kinds.size ()));
		}
		Collections.shuffle (deck);
		board = new Picture[level.rows][level.columns];
		for (int i = 0; i < deck.size (); i++) {
			board[i / level.columns][i % level.columns] = deck.get (i);
		}
		selected = hinted = path = null;
		currentTime = level.time;
		running = true;
		paused = false;
		// Posts the full time at once, so the display is right before the first tick a second
		// later.
		EventBus.getDefault ().post (new UpdateUiEvent (currentTime));
		resume ();
		invalidate ();
	}
	
	private void tick () {
		// Counts down before posting, so a time of 48 gives 48 ticks, the last of them posting 0
		// and then the game-over event.
		EventBus.getDefault ().post (new UpdateUiEvent (--currentTime));
		if (currentTime > 0) {
			postDelayed (tick, 1000);
		} else {
			running = false;
			EventBus.getDefault ().post (new LinkLinkGameOverEvent ());
		}
	}
	
	// Only drops the pending tick and leaves paused unchanged, so a later resume can start the
	// clock again.
	public void pause () {
		removeCallbacks (tick);
	}
	
	public void resume () {
		// Drops any pending tick first, so repeated calls never leave two ticks running and the
		// clock never runs at double speed.
		pause ();
		if (running && !paused) {
			postDelayed (tick, 1000);
		}
	}
	
	public void pauseGame () {
		paused = true;
		pause ();
	}
	
	public void resumeGame () {
		paused = false;
		resume ();
	}
	
	public void hint () {
		// Cells are scanned in flat row-major order, i / w the row and i % w the column. The first
		// equal pair that link can join is marked; if there is none, nothing changes.
		int w = board[0].length, n = board.length * w;
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				// Tiles of one kind share the same Picture object, so comparing references
				// compares kinds.
				if (board[i / w][i % w] != null && board[i / w][i % w] == board[j / w][j % w] && link (i / w, i % w, j / w, j % w) != null) {
					hinted = new int[] {i / w, i % w, j / w, j % w};
					invalidate ();
					return;
				}
			}
		}
	}
	
	private ArrayList<Picture> left () {
		ArrayList<Picture> left = new ArrayList<> ();
		for (Picture[] row : board) {
			for (Picture picture : row) {
				if (picture != null) {
					left.add (picture);
				}
			}
		}
		return left;
	}
	
	public void breakGameCards () {
		ArrayList<Picture> left = left ();
		// Only the remaining tiles are shuffled back into the occupied cells, so empty cells stay
		// empty and every kind keeps its count.
		Collections.shuffle (left);
		for (Picture[] row : board) {
			for (int c = 0; c < row.length; c++) {
				if (row[c] != null) {
					row[c] = left.remove (0);
				}
			}
		}
		// The selection and the hint may point at tiles that have moved, so both are cleared.
		selected = hinted = null;
		invalidate ();
	}
	
	@Override
	@SuppressLint ("ClickableViewAccessibility")
	public boolean onTouchEvent (MotionEvent event) {
		// floor, not a plain cast, so a touch left of or above the board gives a negative index
		// and is rejected; a cast would turn -0.5 into 0.
		int r = (int)Math.floor ((event.getY () - Config.offsetY) / Config.size);
		int c = (int)Math.floor ((event.getX () - Config.offsetX) / Config.size);
		if (event.getAction () != MotionEvent.ACTION_DOWN || !running || r < 0 || c < 0 || r >= board.length || c >= board[0].length || board[r][c] == null) {
			return true;
		}
		int[] s = selected;
		// link runs only when a different cell holding the same picture is marked. Otherwise the
		// tap becomes the new mark, and tapping the marked cell leaves it marked.
		int[] found = s == null || (s[0] == r && s[1] == c) || board[s[0]][s[1]] != board[r][c] ? null : link (s[0], s[1], r, c);
		if (found == null) {
			selected = new int[] {r, c};
		} else {
			board[r][c] = board[s[0]][s[1]] = null;
			selected = hinted = null;
			path = found;
			// A second link within 300 ms restarts the hide timer, so the newer line shows for its
			// full time.
			removeCallbacks (hidePath);
			postDelayed (hidePath, 300);
			// An empty board ends the round: the clock stops and the seconds left go with the win
			// event.
			if (left ().isEmpty ()) {
				running = false;
				pause ();
				EventBus.getDefault ().post (new LinkLinkGameWinEvent (currentTime));
			}
		}
		invalidate ();
		return true;
	}
	
	/**
	 * The shortest line of at most two turns from one tile to the other through empty cells, one
	 * cell outside the board counting as empty, as the corners' rows and columns; null if none.
	 */
	private int[] link (int r1, int c1, int r2, int c2) {
		Picture picture = board[r1][c1];
		// Both end tiles are emptied for the search, so the segments can start and end on them;
		// they are restored before returning.
		board[r1][c1] = board[r2][c2] = null;
		int[] found = null;
		int best = Integer.MAX_VALUE;
		// k runs from -1 past the last index, so the middle segment can lie on the free ring
		// around the board. When k equals an end's column or row a segment has no length, which
		// covers straight lines and one-turn lines as well.
		for (int k = -1; k <= Math.max (board.length, board[0].length); k++) {
			// Path length in cells. For (0,0) and (0,3), with the row of the second pass at k =
			// -1, the length is 1 + 1 + 3 = 5, and a shorter path found later replaces it.
			int len = Math.abs (k - c1) + Math.abs (k - c2) + Math.abs (r1 - r2);
			if (len < best && empty (r1, c1, r1, k) && empty (r1, k, r2, k) && empty (r2, k, r2, c2)) {
				best = len;
				found = new int[] {r1, c1, r1, k, r2, k, r2, c2};
			}
			len = Math.abs (k - r1) + Math.abs (k - r2) + Math.abs (c1 - c2);
			if (len < best && empty (r1, c1, k, c1) && empty (k, c1, k, c2) && empty (k, c2, r2, c2)) {
				best = len;
				found = new int[] {r1, c1, k, c1, k, c2, r2, c2};
			}
		}
		board[r1][c1] = board[r2][c2] = picture;
		return found;
	}
	
	private boolean empty (int r1, int c1, int r2, int c2) {
		// Checks every cell in the rectangle between the two points, which is one line of cells
		// because the callers always share a row or a column; cells off the board count as empty.
		for (int r = Math.min (r1, r2); r <= Math.max (r1, r2); r++) {
			for (int c = Math.min (c1, c2); c <= Math.max (c1, c2); c++) {
				if (r >= 0 && c >= 0 && r < board.length && c < board[0].length && board[r][c] != null) {
					return false;
				}
			}
		}
		return true;
	}
	
	// Turns a board column, fractions allowed, into a pixel x using Config's offset and cell size.
	private float x (float column) {
		return Config.offsetX + column * Config.size;
	}
	
	private float y (float row) {
		return Config.offsetY + row * Config.size;
	}
	
	// Reuses the single rect field, so its result is overwritten by the next call and must be used
	// at once.
	private RectF cell (int r, int c) {
		rect.set (x (c), y (r), x (c + 1), y (r + 1));
		return rect;
	}
	
	@Override
	protected void onDraw (Canvas canvas) {
		// Nothing is drawn before startGame deals a board.
		if (board == null) {
			return;
		}
		for (int r = 0; r < board.length; r++) {
			for (int c = 0; c < board[r].length; c++) {
				if (board[r][c] != null) {
					canvas.drawBitmap (board[r][c].bitmap, null, cell (r, c), null);
				}
			}
		}
		paint.setColor (pref.fabColor);
		// selected holds one row and column pair and hinted two, so one or two cells are outlined.
		for (int[] marks : new int[][] {selected, hinted}) {
			for (int i = 0; marks != null && i < marks.length; i += 2) {
				canvas.drawRect (cell (marks[i], marks[i + 1]), paint);
			}
		}
		for (int i = 0; path != null && i < 6; i += 2) {
			// Three segments join the four corners held in path; adding .5 moves each point to the
			// centre of its cell.
			canvas.drawLine (x (path[i + 1] + .5f), y (path[i] + .5f), x (path[i + 3] + .5f), y (path[i + 2] + .5f), paint);
		}
	}
}
