/*
 * Base activity for the games that shares a title bar, a floating menu, a boom menu, colour and
 * level choosers, and a second timer. Subclasses supply getPref, restartGame and updateUsedTime.
 * setContentView must run before the title and menu helpers, because it looks up the views they
 * use, and those helpers and the colour methods need a non-null pref. A colour pick runs a stored
 * callback that writes the pref, then recolours every part. onPause saves the pref and halts the
 * timer, and onResume resumes it.
 */
package app.game.solitaire;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.game.util.ScoreActivity;
import app.tools.filemanager.R;
import app.util.PrefUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.nightonke.boommenu.BoomMenuButton;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("Registered")
public class BaseAppCompatActivity extends AppCompatActivity implements ColorChooserDialog.ColorCallback {

    /**
     * Receives a chosen value, either a colour or a level.
     */
    public interface IntCallback {
        void onValue(int value);
    }

    protected TextView titleLeftTV, titleMiddleTV, titleRightTV;
    protected BoomMenuButton boomMenuButton;
    protected FloatingActionsMenu moreMenu;
    /**
     * Seconds counted by the current timer since startTimer.
     */
    protected int usedTime;

    /**
     * Set by initTitle and reapplied in the title text colour whenever colours change.
     */
    private IIcon[] titleIcons = {};
    private final ArrayList<FloatingActionButton> menuButtons = new ArrayList<>();
    /**
     * Pending colour action set by showColorDialog; it stays set after it has run.
     */
    private IntCallback colorCallback;
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * Null when no timer runs, which onResume checks before resuming.
     */
    private Runnable timerTick;

    /**
     * Null by default, in which case onPause saves nothing.
     */
    protected BaseScorePref getPref() {
        return null;
    }

    /**
     * Called by the restart menu and after a new level is chosen.
     */
    protected void restartGame() {
    }

    protected String getConfigUrl() {
        return null;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Looked up right after inflation; a layout lacking one of these ids leaves that field
        // null.
        super.setContentView(layoutResID);
        titleLeftTV = findViewById(R.id.title_left);
        titleMiddleTV = findViewById(R.id.title_middle);
        titleRightTV = findViewById(R.id.title_right);
        boomMenuButton = findViewById(R.id.boom);
        moreMenu = findViewById(R.id.more);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping ticks while paused means usedTime counts only time on screen.
        timerHandler.removeCallbacks(timerTick);
        if (getPref() != null) {
            PrefUtil.savePref(getPref());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A full second is waited again, so the part of a second that passed before the pause is
        // not counted.
        if (timerTick != null) {
            timerHandler.removeCallbacks(timerTick);
            timerHandler.postDelayed(timerTick, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Ending the timer first leaves no tick posted for the finished activity.
        endTimer();
        super.onDestroy();
    }

    protected void initTitle(IIcon... icons) {
        titleIcons = icons;
        // The middle title view shows only when there are exactly three icons.
        titleMiddleTV.setVisibility(icons.length == 3 ? View.VISIBLE : View.GONE);
        updateTitleIcons();
    }

    private void updateTitleIcons() {
        // With two icons they go left and right, skipping the hidden middle view.
        TextView[] views = titleIcons.length == 3 ? new TextView[]{titleLeftTV, titleMiddleTV, titleRightTV} : new TextView[]{titleLeftTV, titleRightTV};
        for (int i = 0; i < titleIcons.length; i++) {
            Drawable icon = new IconicsDrawable(this, titleIcons[i]).color(getPref().titleTextColor).sizeDp(24);
            views[i].setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }

    protected void initMenu() {
    }

    /**
     * Shows the button, sets its listener when one is given, colours it, and records it once so
     * updateColor can recolour it; a null listener leaves the current one in place.
     */
    protected void initMenu(int id, View.OnClickListener listener) {
        FloatingActionButton button = findViewById(id);
        button.setVisibility(View.VISIBLE);
        if (listener != null) {
            button.setOnClickListener(listener);
        }
        button.setColorNormal(getPref().fabColor);
        if (!menuButtons.contains(button)) {
            menuButtons.add(button);
        }
    }

    protected void initMenu(int id, IIcon icon, View.OnClickListener listener) {
        initMenu(id, listener);
        ((FloatingActionButton) findViewById(id)).setIconDrawable(new IconicsDrawable(this, icon).color(0xFFFFFFFF).sizeDp(20));
    }

    protected void initMenu(int id, int drawableId, View.OnClickListener listener) {
        initMenu(id, listener);
        ((FloatingActionButton) findViewById(id)).setIcon(drawableId);
    }

    // Shows the given buttons with the action that each id names.
    protected void showMoreMenu(int... ids) {
        for (int id : ids) {
            // The action is picked by the id's resource entry name: a suffix of _restart, _score
            // or _level, or exactly more_root or more_title, while any other name opens the title
            // text colour chooser; an id named more_restart restarts the game.
            String name = getResources().getResourceEntryName(id);
            initMenu(id, name.endsWith("_restart") ? v -> restartGame() : name.endsWith("_score") ? this::onScore
                    : name.endsWith("_level") ? this::onChooseLevel : name.equals("more_root") ? this::rootBgColorClicked
                    : name.equals("more_title") ? this::titleBgColorClicked : this::titleTextColorClicked);
        }
    }

    protected void initBoom() {
        // Clearing first keeps repeated set-ups from stacking buttons.
        boomMenuButton.clearBuilders();
    }

    protected void addBoom(int drawableId, String text, Runnable action) {
        boomMenuButton.addBuilder(new BoomMenuButton.Builder().image(getResources().getDrawable(drawableId)).text(text).listener(action));
    }

    protected void addBoom(int drawableId, int stringId, Runnable action) {
        addBoom(drawableId, getString(stringId), action);
    }

    protected void addBoom(IIcon icon, String text, Runnable action) {
        boomMenuButton.addBuilder(new BoomMenuButton.Builder().image(new IconicsDrawable(this, icon).color(0xFFFFFFFF).sizeDp(24)).text(text).listener(action));
    }

    protected void addBoomButtonColor() {
        // The picked colour becomes fabColor, and colorSelected then recolours the recorded
        // buttons.
        addBoom(R.drawable.palette, "Button Color", () -> showColorDialog(getPref().fabColor, color -> getPref().fabColor = color));
    }

    protected void updateBoomColor() {
    }

    /**
     * Paints the content root's first child, the title bar, all three title texts, the title icons
     * and every recorded button from the pref, then lets subclasses recolour the boom menu.
     */
    protected void updateColor() {
        BaseScorePref pref = getPref();
        ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setBackgroundColor(pref.rootBgColor);
        findViewById(R.id.title_bar).setBackgroundColor(pref.titleBgColor);
        for (TextView view : new TextView[]{titleLeftTV, titleMiddleTV, titleRightTV}) {
            view.setTextColor(pref.titleTextColor);
        }
        updateTitleIcons();
        for (FloatingActionButton button : menuButtons) {
            button.setColorNormal(pref.fabColor);
        }
        updateBoomColor();
    }

    public void rootBgColorClicked(View view) {
        showColorDialog(getPref().rootBgColor, color -> getPref().rootBgColor = color);
    }

    public void titleTextColorClicked(View view) {
        showColorDialog(getPref().titleTextColor, color -> getPref().titleTextColor = color);
    }

    public void titleBgColorClicked(View view) {
        showColorDialog(getPref().titleBgColor, color -> getPref().titleBgColor = color);
    }

    protected void showColorDialog(int color, IntCallback callback) {
        // Stored because the chooser answers through onColorSelection on this activity rather than
        // a per-call listener.
        colorCallback = callback;
        DialogUtil.showColorSelect(this, color);
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        colorSelected(selectedColor);
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {
    }

    protected void colorSelected(int color) {
        // Null before any chooser has opened; the colours are reapplied either way.
        if (colorCallback != null) {
            colorCallback.onValue(color);
        }
        updateColor();
    }

    protected void chooseLevel(int current, int min, int max, IntCallback callback) {
        chooseLevel(R.string.select, current, min, max, callback);
    }

    protected void chooseLevel(int title, int current, int min, int max, IntCallback callback) {
        // Lists the numbers min to max: with min 2, max 8 and current 3, index 1 is checked, and
        // picking index 4 reports 6.
        String[] items = new String[max - min + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(min + i);
        }
        chooseLevel(title, current - min, items, which -> callback.onValue(which + min));
    }

    protected void chooseLevel(int current, String[] items, IntCallback callback) {
        chooseLevel(R.string.select, current, items, callback);
    }

    protected void chooseLevel(int title, int current, String[] items, IntCallback callback) {
        new MaterialDialog.Builder(this).title(title).items((CharSequence[]) items).itemsCallbackSingleChoice(current, (dialog, view, which, text) -> {
            // Picking the item already checked reports nothing; returning true accepts the
            // selection.
            if (which != current) {
                callback.onValue(which);
            }
            return true;
        }).show();
    }

    public void onChooseLevel(View view) {
        BaseScorePref pref = getPref();
        // Restarts only on a new level, since picking the same one reports nothing.
        chooseLevel(pref.level, pref.levelMin, pref.levelMax, level -> {
            pref.level = level;
            restartGame();
        });
    }

    public void onScore(View view) {
        // Opens the score list stored for the current level.
        ScoreActivity.start(this, getPref().levelScoreMap.get(getPref().level));
    }

    /**
     * Counts from zero: any earlier tick is cancelled, 0 is reported at once, and each second adds
     * one and reports it against total.
     */
    protected void startTimer(int total) {
        endTimer();
        usedTime = 0;
        timerTick = new Runnable() {
            @Override
            public void run() {
                usedTime++;
                // Rescheduling before the report lets updateUsedTime end the timer, because
                // endTimer then removes this very post.
                timerHandler.postDelayed(this, 1000);
                updateUsedTime(usedTime, total);
            }
        };
        timerHandler.postDelayed(timerTick, 1000);
        updateUsedTime(0, total);
    }

    protected void endTimer() {
        // Clearing timerTick keeps onResume from posting it again.
        timerHandler.removeCallbacks(timerTick);
        timerTick = null;
    }

    protected void updateUsedTime(int used, int total) {
        // By default the timer stops on reaching total: with total 60 it ends on the tick that
        // reports 60.
        if (used >= total) {
            endTimer();
        }
    }

    public static String timeToString(int seconds) {
        // Two-digit minutes and seconds: 125 gives 02:05, and minutes above 99 print with more
        // digits.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
