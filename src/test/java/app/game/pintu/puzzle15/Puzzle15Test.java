/*
 * Robolectric tests for the sliding-tile puzzle. Taps land on the centres of GameSurface tile
 * rects, and the static Game state (tiles, gap, mode, moves, time) is read to check sliding,
 * timing, solving, records and settings.
 */
package app.game.pintu.puzzle15;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.graphics.*;
import android.os.Looper;
import android.view.*;
import app.tools.filemanager.R;
import com.afollestad.materialdialogs.*;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Puzzle15Test {
    ActivityController<Puzzle15Activity> c = Robolectric.buildActivity(Puzzle15Activity.class).setup();
    Puzzle15Activity a = c.get();
    GameSurface s = (GameSurface) a.<ViewGroup>findViewById(R.id.game_container).getChildAt(0);

    @After
    public void end() {
        c.pause().stop().destroy();
    }

    void tap(int i) {
        // Tile i lies at column i%Game.w and row i/Game.w.
        RectF r = s.rect(i % Game.w, i / Game.w);
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, r.centerX(), r.centerY(), 0));
    }

    MaterialDialog click(int id) {
        a.findViewById(id).performClick();
        return idle();
    }

    MaterialDialog idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (MaterialDialog) getLatestDialog();
    }

    @Test
    public void tapSlidesAndCounts() {
        // The target differs from the gap in one low index bit. The test expects one slide and,
        // after a second, "00:01 1" in the title bar.
        tap(Game.gap ^ (Game.gap == 2 ? 2 : 1));
        idle();
        assertEquals("00:01 1", shadowOf((View) a.findViewById(R.id.title_bar)).innerText());
    }

    @Test
    public void tapOutOfLineMovesNothing() {
        assertEquals("00:00 0", shadowOf((View) a.findViewById(R.id.title_bar)).innerText());
        int[] t = Game.tiles.clone();
        // gap^3 flips both low bits; the test expects that cell to be out of line, so the tiles
        // stay unchanged.
        tap(Game.gap ^ 3);
        assertArrayEquals(t, Game.tiles);
    }

    @Test
    public void solvedBoardIsRecorded() {
        // The table {1,3,0,2}[gap] walks the gap around 0→1→3→2→0, and twelve taps make three full
        // loops.
        for (int k = 0; k < 12; k++) tap(new int[]{1, 3, 0, 2}[Game.gap]);
        MaterialDialog win = idle();
        // The score dialog shows the record string for level 1 with the game's time and move
        // count.
        assertEquals(a.getString(R.string.puzzle15_record, 1, Tools.timeToString(Game.getTime()), Game.getMoves()), shadowOf(click(R.id.menu_score).getCustomView()).innerText());
        win.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the win moves to a 6-tile board.
        assertEquals(6, Game.tiles.length);
    }

    @Test
    public void settingsChangeNextBoard() {
        // In each menu's dialog, more_color_1 takes item 0 and every other menu takes item 1.
        for (int id : new int[]{R.id.more_color_2, R.id.more_color_3, R.id.menu_setting, R.id.more_color_4, R.id.more_color_1})
            click(id).getRecyclerView().getChildAt(id == R.id.more_color_1 ? 0 : 1).performClick();
        click(R.id.more_title);
        // Calls the colour callback directly with blue.
        a.onColorSelection(null, Color.BLUE);
        click(R.id.menu_restart);
        assertEquals(9, Game.tiles.length);
        assertEquals(1, Game.mode);
        // Takes the rect of the gap on the 3-wide board before tapping (gap+3)%9 slides that tile
        // into it.
        RectF r = s.rect(Game.gap % 3, Game.gap / 3);
        tap((Game.gap + 3) % 9);
        Bitmap b = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);
        s.draw(new Canvas(b));
        // A row through that rect, inset 9 pixels on each side, has to be entirely blue.
        for (int x = (int) r.left + 9; x < r.right - 9; x++) assertEquals(Color.BLUE, b.getPixel(x, (int) r.centerY()));
    }
}
