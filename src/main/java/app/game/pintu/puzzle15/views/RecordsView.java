/*
 * Fills a vertical list with one numbered text line per stored record for the pref's board size
 * and mode, or with a single no-records line when there are none.
 */
package app.game.pintu.puzzle15.views;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.game.pintu.puzzle15.Puzzle15Pref;
import app.game.pintu.puzzle15.RecordsHelper;
import app.game.pintu.puzzle15.Tools;
import app.tools.filemanager.R;

/**
 * The best records of the pref's board size and mode, fastest first.
 */
public class RecordsView extends LinearLayout {
    public RecordsView(Context context, RecordsHelper dbHelper, Resources res, Puzzle15Pref pref) {
        super(context);
        setOrientation(VERTICAL);
        try (Cursor c = dbHelper.getRecords(pref.gameWidth, pref.gameHeight, pref.gameMode)) {
            while (c.moveToNext()) {
                // Column 0 is the time and column 1 the moves, in the order getRecords selects
                // them; cursor position 0 is shown as record 1.
                addLine(res.getString(R.string.puzzle15_record, c.getPosition() + 1, Tools.timeToString(c.getLong(0)), c.getInt(1)));
            }
        }
        // No children here means the cursor returned no rows, since only the loop above adds
        // lines.
        if (getChildCount() == 0) {
            addLine(res.getString(R.string.puzzle15_no_records));
        }
    }

    private void addLine(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        addView(view);
    }
}
