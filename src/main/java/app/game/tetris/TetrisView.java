/*
 * Runs a falling-block game on a 10 by 20 well, keeping all game state in TetrisPref so a new view
 * resumes a saved game. A main-looper handler runs tick at the delay set by schedule. tick drops
 * the piece one row; when it can't, it writes the piece into the well, removes full rows, scores
 * and spawns the next piece. Every piece change goes through place, which redraws on success, and
 * a spawn that can't be placed ends the game with a TetrisGameOverEvent; scores post
 * TetrisScoreEvent.
 */
package app.game.tetris;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import app.game.tetris.event.TetrisGameOverEvent;
import app.game.tetris.event.TetrisScoreEvent;

import java.util.Arrays;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class TetrisView extends View {
    private static final int W = 10, H = 20;
    // The seven pieces as {x, y} pairs from their first cell, which they turn about: I, O, T, S, Z, J, L.
    private static final int[][] SHAPES = {{0, 0, -1, 0, 1, 0, 2, 0}, {0, 0, 1, 0, 0, 1, 1, 1}, {0, 0, -1, 0, 1, 0, 0, 1},
            {0, 0, 1, 0, -1, 1, 0, 1}, {0, 0, -1, 0, 1, 1, 0, 1}, {0, 0, -1, 0, 1, 1, 1, 0}, {0, 0, -1, 0, -1, 1, 1, 0}};
    private final TetrisPref pref;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final Paint paint = new Paint();
    private final Random random = new Random();
    /**
     * While set, pieces drop every 40 ms; downClickUp clears it.
     */
    private boolean fast;

    public TetrisView(Context context, TetrisPref pref) {
        super(context);
        this.pref = pref;
        // A finished or never-started game starts fresh; otherwise the saved well and piece carry
        // on falling.
        if (pref.isGameOver || pref.piece == null) {
            onReplay();
        } else {
            schedule();
        }
    }

    public void onReplay() {
        restart();
        pref.isGameOver = false;
        setScore(0);
        spawn();
    }

    public void restart() {
        handler.removeCallbacks(tick);
        pref.well = new int[H][W];
        pref.piece = null;
        drawTetris();
    }

    public void drawTetris() {
        invalidate();
    }

    public void onLeft() {
        // Posted to the same main-looper handler as tick, so a move runs between drops, never
        // inside one.
        handler.post(() -> move(-1, 0));
    }

    public void onRight() {
        handler.post(() -> move(1, 0));
    }

    public void onTurn() {
        int[][] p = pref.piece;
        // The square, the only piece whose last cell is diagonal to its first, looks the same turned.
        if (p == null || (p[3][0] - p[0][0]) * (p[3][1] - p[0][1]) != 0) {
            return;
        }
        int[][] turned = new int[4][];
        for (int i = 0; i < 4; i++) {
            // A quarter turn about the first cell maps offset (dx, dy) to (-dy, dx): a cell one to
            // the right, (1, 0), goes one below, (0, 1); place refuses a turn that leaves the well
            // or hits blocks.
            turned[i] = new int[]{p[0][0] + p[0][1] - p[i][1], p[0][1] + p[i][0] - p[0][0]};
        }
        place(turned);
    }

    public void onDown() {
        // schedule restarts the wait at once with the shorter delay.
        fast = true;
        schedule();
    }

    public void downClickUp() {
        fast = false;
    }

    public void onBottom() {
        // Slides down until place refuses, then tick lands the piece at once instead of after the
        // next delay.
        if (pref.piece != null) {
            while (move(0, 1)) ;
            tick();
        }
    }

    private void setScore(int score) {
        pref.score = score;
        EventBus.getDefault().post(new TetrisScoreEvent(score));
    }

    private void spawn() {
        int[] shape = SHAPES[random.nextInt(SHAPES.length)];
        int[][] piece = new int[4][];
        for (int i = 0; i < 4; i++) {
            piece[i] = new int[]{W / 2 - 1 + shape[2 * i], shape[2 * i + 1]};
        }
        // If the spawn cells are taken the piece stays null, so schedule posts nothing and
        // dropping stops.
        if (!place(piece)) {
            pref.isGameOver = true;
            EventBus.getDefault().post(new TetrisGameOverEvent(pref.score));
        }
        schedule();
    }

    private boolean move(int dx, int dy) {
        if (pref.piece == null) {
            return false;
        }
        int[][] moved = new int[4][];
        for (int i = 0; i < 4; i++) {
            moved[i] = new int[]{pref.piece[i][0] + dx, pref.piece[i][1] + dy};
        }
        return place(moved);
    }

    /**
     * All four cells must lie in the well over empty squares, or nothing changes and false is
     * returned.
     */
    private boolean place(int[][] cells) {
        for (int[] c : cells) {
            if (c[0] < 0 || c[0] >= W || c[1] < 0 || c[1] >= H || pref.well[c[1]][c[0]] != 0) {
                return false;
            }
        }
        pref.piece = cells;
        drawTetris();
        return true;
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    void schedule() {
        handler.removeCallbacks(tick);
        if (pref.piece != null) {
            // From 500 ms the delay shrinks 50 ms per 1000 points, never below 100: a score of
            // 2500 gives 550 - 50 × 3 = 400 ms.
            handler.postDelayed(tick, fast ? 40 : Math.max(100, 550 - 50 * (pref.score / 1000 + 1)));
        }
    }

    private void tick() {
        // A piece that still falls just reschedules; with no piece, schedule posts nothing; only a
        // blocked piece lands.
        if (move(0, 1) || pref.piece == null) {
            schedule();
            return;
        }
        for (int[] c : pref.piece) {
            // Landed cells are marked 1, and any nonzero value counts as filled.
            pref.well[c[1]][c[0]] = 1;
        }
        pref.piece = null;
        int[][] well = new int[H][];
        int top = H;
        // Copies rows bottom-up, skipping full rows (no zero cell), so kept rows settle at the
        // bottom and top ends equal to the number of rows removed.
        for (int y = H - 1; y >= 0; y--) {
            if (Arrays.stream(pref.well[y]).min().getAsInt() == 0) {
                well[--top] = pref.well[y];
            }
        }
        for (int y = 0; y < top; y++) {
            // Removed rows come back as empty rows at the top.
            well[y] = new int[W];
        }
        pref.well = well;
        if (top > 0) {
            // Scores the square of rows cleared at once: one row 100, two 400, four 1600.
            setScore(pref.score + 100 * top * top);
            if (pref.isVibrate) {
                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
            }
        }
        spawn();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops dropping when the view leaves the window; the game stays in pref.
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(pref.backgroundColor);
        // Cells take the largest whole size that fits both ways, and the well is centred: 500 by
        // 1200 gives 50px cells and a 500 by 1000 well moved 100 down.
        float size = Math.min(getWidth() / W, getHeight() / H);
        canvas.translate((getWidth() - size * W) / 2, (getHeight() - size * H) / 2);
        paint.setColor(pref.gameBackgroundColor);
        canvas.drawRect(0, 0, size * W, size * H, paint);
        for (int i = 0; i < W * H; i++) {
            // Draws every well square in the filled or empty colour, with the piece painted over
            // it afterwards.
            cell(canvas, size, i % W, i / W, pref.well[i / W][i % W] != 0 ? pref.blockForeGroundColor : pref.blockBackgroundColor);
        }
        for (int[] c : pref.piece == null ? new int[0][] : pref.piece) {
            cell(canvas, size, c[0], c[1], pref.blockForeGroundColor);
        }
    }

    private void cell(Canvas canvas, float size, int x, int y, int color) {
        paint.setColor(color);
        // A one-pixel inset on each side leaves grid lines between cells.
        canvas.drawRect(x * size + 1, y * size + 1, (x + 1) * size - 1, (y + 1) * size - 1, paint);
    }
}
