/*
 * Shows a list of scores as centred table rows whose text shrinks down the list. Callers launch it
 * through the static start helpers, and each helper packs the scores under its own extra key.
 * onCreate checks those keys in a fixed order and falls back to SharedData.scores when none is
 * present. Colours come from a ScorePref loaded on create and saved on destroy.
 */
package app.game.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.game.solitaire.BaseAppCompatActivity;
import app.game.solitaire.SharedData;
import app.tools.filemanager.R;
import app.util.FormatUtils;
import app.util.PrefUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ScoreActivity extends BaseAppCompatActivity {
    public static final String Intent_Scores = "scores";
    public static final String Intent_Scores_Ints= "scores_Ints";
    public static final String Intent_Scores_List= "scoresList";

    private ScorePref scorePref;

    public static void start(Context context, String scores) {
        Intent intent = new Intent(context, ScoreActivity.class);
        // A null argument becomes an empty ArrayList stored as Serializable under Intent_Scores;
        // otherwise the comma-separated string is stored.
        intent.putExtra(Intent_Scores, scores == null ? (Serializable) new ArrayList<String>() : (Serializable) scores);
        context.startActivity(intent);
    }

    public static void startTime(Context context, ArrayList<Integer> scores) {
        startTime(context, scores, true);
    }

    public static void startTime(Context context, ArrayList<Integer> scores, boolean isHigh) {
        ArrayList<String> strings = new ArrayList<>();
        if (scores == null) {
            scores = new ArrayList<>();
        }
        // Works on a copy, so the caller's list keeps its order; times are sorted ascending and
        // reversed when higher is better.
        ArrayList<Integer> list = new ArrayList<>(scores);
        Collections.sort(list);
        if (isHigh) {
            Collections.reverse(list);
        }

        for (int i : list) {
            // Each time is turned into text by FormatUtils.formatTime and sent on through
            // startStr.
            strings.add(FormatUtils.formatTime(i));
        }
        startStr(context, strings);
    }

    public static void startStr(Context context, ArrayList<String> scores) {
        Intent intent = new Intent(context, ScoreActivity.class);
        if (scores == null) {
            scores = new ArrayList<>();
        }
        intent.putStringArrayListExtra(Intent_Scores_List, scores);
        context.startActivity(intent);
    }

    public static void start(Context context, ArrayList<Integer> scores) {
        start(context, scores, true);
    }

    public static void start(Context context, ArrayList<Integer> scores, boolean isHigh) {
        Intent intent = new Intent(context, ScoreActivity.class);
        // Unlike startTime, this sorts the caller's own list in place, and when isHigh is false
        // the given order is kept as it is.
        if (isHigh && scores != null) {
            Collections.sort(scores);
            Collections.reverse(scores);
        }
        if (scores == null) {
            scores = new ArrayList<>();
        }
        intent.putIntegerArrayListExtra(Intent_Scores_Ints, scores);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score);
        scorePref = PrefUtil.loadPref(ScorePref.class);
        TableLayout tableLayout = findViewById(R.id.score_layout);

        ArrayList<String> scores = new ArrayList<>();

        Intent intent = getIntent();
        // Precedence is the comma string, then integers, then the string list; only when none is
        // present are the shared scores used.
        if (intent != null && intent.hasExtra(Intent_Scores)) {
            String scoreArray = intent.getStringExtra(Intent_Scores);
            if (scoreArray != null) {
                // A string such as "300,200,100" gives three rows in that order.
                String arr[] = scoreArray.split(",");
                Collections.addAll(scores, arr);
            }
        } else if (intent != null && intent.hasExtra(Intent_Scores_Ints)) {
            ArrayList<Integer> scoreIntegers = intent.getIntegerArrayListExtra(Intent_Scores_Ints);
            for (int i : scoreIntegers) {
                scores.add(i + "");
            }
        } else if (intent != null && intent.hasExtra(Intent_Scores_List)) {
            scores = intent.getStringArrayListExtra(Intent_Scores_List);
        } else {
            // Reads slots 0 to 9 of SharedData.scores with 0 as the default, skipping empty or
            // zero slots.
            for (int i = 0; i < 10; i++) {
                if (SharedData.scores.get(i, 0) != 0) {
                    scores.add(SharedData.scores.get(i, 0) + "");
                }
            }
        }

        for (int i = 0; i < scores.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(String.format(Locale.getDefault(), "%s", scores.get(i)));
            // Size drops by 10 per row and never goes below 18: rows get 60, 50, 40, 30, 20, then
            // 18 from the sixth row on.
            int textSize = 60 - i * 10;
            if (textSize <= 18) {
                textSize = 18;
            }
            textView.setTextSize(textSize);
            if (i == 0) {
                // The first row uses rootBgColor, which ScorePref sets to the highlight colour, to
                // single out the best entry.
                textView.setTextColor(scorePref.rootBgColor);
            } else {
                textView.setTextColor(scorePref.titleTextColor);
            }
            textView.setGravity(Gravity.CENTER);
            TableRow tableRow = new TableRow(this);
            tableRow.addView(textView);
            tableRow.setGravity(Gravity.CENTER);
            tableLayout.addView(tableRow);
        }
    }

    @Override
    protected void onDestroy() {
        // Saved before the base teardown.
        PrefUtil.savePref(scorePref);
        super.onDestroy();
    }
}
