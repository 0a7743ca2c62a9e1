/*
 * Shows a grid of random bead kinds as square cells. A tap gathers the cell's group of same-kind
 * neighbours; a group of two or more is removed, each column drops its beads and gets new random
 * ones on top, and the listener scores the group. ClearCache.bitmaps needs an entry for each of
 * the five kinds before the first draw.
 */
package app.game.link.clearlink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint ("ViewConstructor")
public class ClearLayout extends View {
	
	public interface OnBeadScoreListener {
		void onScore (int value);
	}
	
	private static final int KINDS = 5;
	// Read as pairs STEPS[k], STEPS[k + 1] for k from 0 to 3, giving the row and column offsets
	// (0,1), (1,0), (0,-1), (-1,0): the four neighbours.
	private static final int[] STEPS = {0, 1, 0, -1, 0};
	private final Random random = new Random ();
	private final RectF rect = new RectF ();
	private OnBeadScoreListener listener;
	// beads[row][column] holds a kind, -1 while a cell is cleared
	int[][] beads;
	float size;
	
	public ClearLayout (Context context, ClearPref pref) {
		super (context);
		// The first index is the row, so pref.x gives the row count and pref.y the column count.
		beads = new int[pref.x][pref.y];
		for (int[] row : beads) {
			for (int c = 0; c < row.length; c++) {
				row[c] = random.nextInt (KINDS);
			}
		}
	}
	
	public void setOnBeadScoreListener (OnBeadScoreListener listener) {
		this.listener = listener;
		// The new listener gets a score of 0 at once, so it can show a starting value before any
		// tap.
		listener.onScore (0);
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		// The smaller of the two fits gives square cells that keep the whole board inside the
		// view: 800 by 1200 pixels with 10 columns and 8 rows gives min(80, 150), so 80.
		size = Math.min ((float)w / beads[0].length, (float)h / beads.length);
	}
	
	@Override
	protected void onDraw (Canvas canvas) {
		for (int r = 0; r < beads.length; r++) {
			for (int c = 0; c < beads[r].length; c++) {
				rect.set (c * size, r * size, (c + 1) * size, (r + 1) * size);
				canvas.drawBitmap (ClearCache.bitmaps.get (beads[r][c]), null, rect, null);
			}
		}
	}
	
	@Override
	@SuppressLint ("ClickableViewAccessibility")
	public boolean onTouchEvent (MotionEvent event) {
		int r = (int)(event.getY () / size), c = (int)(event.getX () / size);
		// size stays 0 until layout, so taps before then are ignored.
		if (event.getAction () == MotionEvent.ACTION_DOWN && size > 0 && r < beads.length && c < beads[0].length) {
			clear (r, c);
		}
		return true;
	}
	
	private void clear (int row, int column) {
		int kind = beads[row][column];
		ArrayList<int[]> group = new ArrayList<> ();
		group.add (new int[] {row, column});
		// The start cell is marked -1 at once, so the search never adds it a second time.
		beads[row][column] = -1;
		// The list grows while it is read, a breadth-first search: each found cell is marked -1
		// before it is added, so no cell is queued twice.
		for (int i = 0; i < group.size (); i++) {
			for (int k = 0; k < 4; k++) {
				int r = group.get (i)[0] + STEPS[k], c = group.get (i)[1] + STEPS[k + 1];
				if (r >= 0 && r < beads.length && c >= 0 && c < beads[0].length && beads[r][c] == kind) {
					beads[r][c] = -1;
					group.add (new int[] {r, c});
				}
			}
		}
		if (group.size () < 2) {
			// A lone bead is no group: it gets its kind back and nothing scores.
			beads[row][column] = kind;
			return;
		}
		for (int c = 0; c < beads[0].length; c++) {
			int bottom = beads.length - 1;
			// Walks up the column and copies each kept bead to the lowest free row. For the column
			// [2, -1, 3, -1] read top to bottom, 3 moves to row 3 and 2 to row 2, and rows 1 and 0
			// get new random kinds.
			for (int r = bottom; r >= 0; r--) {
				if (beads[r][c] >= 0) {
					beads[bottom--][c] = beads[r][c];
				}
			}
			for (; bottom >= 0; bottom--) {
				beads[bottom][c] = random.nextInt (KINDS);
			}
		}
		if (listener != null) {
			// The score is the square of the group size, so a group of 3 scores 9 and a group of 4
			// scores 16.
			listener.onScore (group.size () * group.size ());
		}
		invalidate ();
	}
}
