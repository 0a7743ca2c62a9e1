/*
 * Checks under Robolectric how scores are shown, kept and shared. The row tests launch
 * ScoreActivity from the intent that a start call made and read its table. The top-ten test traces
 * one level's list in BaseScorePref, and the dialog tests click DialogUtil buttons.
 */
package app.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.tools.filemanager.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreBoardTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own launched host activity
     * and its own queue of started intents.
     */
    private final ScoreActivity activity = Robolectric.buildActivity(ScoreActivity.class).setup().get();

    private void assertRows(Runnable start, String... expected) {
        start.run();
        // getNextStartedActivity removes the intent it returns, so each assertRows call in one
        // test reads the intent made by its own start call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TableLayout table = Robolectric.buildActivity(ScoreActivity.class, intent).setup().get().findViewById(R.id.score_layout);
        assertEquals(expected.length, table.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            TextView row = (TextView) ((TableRow) table.getChildAt(i)).getChildAt(0);
            assertEquals(expected[i], row.getText().toString());
            // Every row after the first must use smaller text than the first row.
            if (i > 0) {
                assertTrue(row.getTextSize() < ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getTextSize());
            }
        }
    }

    @Test
    public void showsOneRowPerScoreForEachSource() {
        assertRows(() -> ScoreActivity.start(activity, "300,200"), "300", "200");
        // The list source comes out highest first: 100, 300, 200 gives 300, 200, 100.
        assertRows(() -> ScoreActivity.start(activity, new ArrayList<>(Arrays.asList(100, 300, 200))), "300", "200", "100");
        // Times are milliseconds shown as mm:ss, here shortest first: 5000 gives 00:05 and 61000
        // gives 01:01.
        assertRows(() -> ScoreActivity.startTime(activity, new ArrayList<>(Arrays.asList(61000, 5000)), false), "00:05", "01:01");
    }

    @Test
    public void topTenRules() {
        BaseScorePref pref = new BaseScorePref();
        assertFalse(BaseScorePref.isLevelTopTen(pref, 0));
        // A score of 0 is rejected and not stored, even though the list is empty.
        assertTrue(pref.levelScoreMap.get(0).isEmpty());
        assertTrue(BaseScorePref.isLevelTopTen(pref, 5));
        for (int i = 1; i < 10; i++) {
            assertTrue(BaseScorePref.isLevelTopTen(pref, i * 10));
        }
        assertEquals(10, pref.levelScoreMap.get(0).size());
        // Once the list holds ten entries, a score equal to the lowest one is rejected, while 6
        // beats it and takes its place.
        assertFalse(BaseScorePref.isLevelTopTen(pref, 5));
        assertTrue(BaseScorePref.isLevelTopTen(pref, 6));
        // With false, 90 is rejected, while 50 is accepted and 90 leaves the list, as the final
        // list shows.
        assertFalse(BaseScorePref.isLevelTopTen(pref, 90, false));
        assertTrue(BaseScorePref.isLevelTopTen(pref, 50, false));
        assertEquals(Arrays.asList(6, 10, 20, 30, 40, 50, 50, 60, 70, 80), pref.levelScoreMap.get(0));
    }

    @Test
    public void winDialogShowsMessageAndRunsCallback() {
        boolean[] ran = {false};
        // The flag is a one-element array because a lambda can only capture effectively final
        // locals.
        MaterialDialog dialog = DialogUtil.showWinDialog(activity, (d, which) -> ran[0] = true, "Well done");
        assertEquals("Well done", ((TextView) dialog.getCustomView().findViewById(R.id.score)).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(ran[0]);
    }

    @Test
    public void nextLevelShareWritesScreenAndOffersChooser() {
        // Clicking the neutral button must write share.jpg in the files folder and start a chooser
        // around a send intent.
        DialogUtil.showNextLevelDialog(activity, (d, which) -> { }, 42).getActionButton(DialogAction.NEUTRAL).performClick();
        assertTrue(new File(activity.getFilesDir(), "share.jpg").length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
