/*
 * Reads the puzzle state in Game, which must have its prefs set before construction because the
 * constructor starts a game. A tap finds the cell under it and calls Game.slide; before sliding,
 * it saves where each tile stood, so onDraw can move the tiles from old to new cells as the
 * animator runs progress from 0 to 1. The first move starts the clock and a one-second tick that
 * posts Puzzle15UpdateEvent. A win stops the clock, stores the record through RecordsHelper, and
 * posts the update and win events.
 */
package app.game.pintu.puzzle15;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;

import app.game.pintu.puzzle15.eventbus.Puzzle15UpdateEvent;
import app.game.pintu.puzzle15.eventbus.Puzzle15WinEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Draws the board of Game (in onDraw, over the surface), slides the tapped tiles and runs the clock.
 */
@SuppressLint("ViewConstructor")
public class GameSurface extends SurfaceView {
    private final Puzzle15Pref pref;
    private final RecordsHelper dbHelper;
    private final Paint paint = new Paint();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    /**
     * Posts an update every second so listeners can show the time from Game.getTime.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new Puzzle15UpdateEvent());
            postDelayed(this, 1000);
        }
    };
    // index each tile, by number, had before the last move
    private int[] from;
    /**
     * At 1 every tile is drawn in its current cell.
     */
    private float progress = 1;

    public GameSurface(Context context, Puzzle15Pref pref) {
        super(context);
        this.pref = pref;
        dbHelper = new RecordsHelper(context);
        // A SurfaceView skips onDraw unless this is cleared.
        setWillNotDraw(false);
        paint.setTextAlign(Paint.Align.CENTER);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        createNewGame();
    }

    public RecordsHelper getDbHelper() {
        return dbHelper;
    }

    public void createNewGame() {
        // Stops the clock and tick of the game being replaced before Game resets.
        onPause();
        animator.cancel();
        Game.newGame();
        // Indexed by tile number; with progress at 1, its zeros have no effect on drawing.
        from = new int[Game.tiles.length];
        progress = 1;
        EventBus.getDefault().post(new Puzzle15UpdateEvent());
        updateViews();
    }

    public void updateViews() {
        invalidate();
    }

    public void onPause() {
        Game.stopClock();
        removeCallbacks(tick);
    }

    RectF rect(float x, float y) {
        // Cells are square and as large as fit, with the board centred: 1080 by 1500 with 4 by 4
        // cells gives a size of 270 and a top offset of 210.
        float size = Math.min((float) getWidth() / Game.w, (float) getHeight() / Game.h);
        float left = (getWidth() - size * Game.w) / 2 + x * size, top = (getHeight() - size * Game.h) / 2 + y * size;
        return new RectF(left, top, left + size, top + size);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the puzzle is solved, taps are ignored until a new game starts.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !Game.solved()) {
            for (int i = 0; i < Game.tiles.length; i++) {
                if (rect(i % Game.w, i / Game.w).contains(event.getX(), event.getY())) {
                    move(i);
                }
            }
        }
        return true;
    }

    private void move(int i) {
        // Copied before the slide so the old index of every tile is still known afterwards.
        int[] old = Game.tiles.clone();
        if (Game.slide(i % Game.w, i / Game.w) == 0) {
            return;
        }
        for (int j = 0; j < old.length; j++) {
            from[old[j]] = j;
        }
        // start is 0 while the clock is stopped, so the first move after a new game or a pause
        // starts both the clock and the tick.
        if (Game.start == 0) {
            Game.start = SystemClock.uptimeMillis();
            postDelayed(tick, 1000);
        }
        animator.cancel();
        // With animations off, progress stays at 1 and the tiles jump straight to their new cells.
        progress = 1;
        if (pref.animations) {
            animator.setDuration(pref.tileAnimDuration);
            animator.start();
        }
        boolean won = Game.solved();
        if (won) {
            // Stopping the clock first makes Game.time hold the final time before it is stored.
            onPause();
            dbHelper.addRecord(Game.w, Game.h, Game.mode, Game.moves, Game.time);
        }
        // The update goes out before the win event, so listeners already have the final moves and
        // time when they hear of the win.
        EventBus.getDefault().post(new Puzzle15UpdateEvent());
        if (won) {
            EventBus.getDefault().post(new Puzzle15WinEvent());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(pref.rootBgColor);
        paint.setAntiAlias(pref.antiAlias);
        int w = Game.w;
        for (int i = 0; i < Game.tiles.length; i++) {
            int v = Game.tiles[i], j = from[v];
            if (v == 0) {
                continue;
            }
            // Moves the tile from its old cell j to its cell i as progress grows: from index 14 to
            // 15 with w = 4, a progress of .5 draws it at column 2.5.
            RectF r = rect(j % w + (i % w - j % w) * progress, j / w + (i / w - j / w) * progress);
            // One twentieth of the cell serves as both the gap between tiles and the corner
            // radius.
            float margin = r.width() / 20;
            r.inset(margin, margin);
            paint.setColor(pref.tileColor);
            canvas.drawRoundRect(r, margin, margin, paint);
            // In blind mode the numbers show only before the first move.
            if (!Game.blind || Game.moves == 0) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(r.height() / 2);
                // Shifting the baseline by half the sum of ascent and descent centres the digits
                // vertically in the tile.
                canvas.drawText(String.valueOf(v), r.centerX(), r.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }
}
