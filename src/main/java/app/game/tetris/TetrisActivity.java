/*
 * Runs the Tetris game screen. onCreate loads TetrisPref, builds the title bar, drop-down menu and
 * boom menu, then places a TetrisView in the game container and wires the direction buttons to it.
 * Colour and vibration choices are written straight into the TetrisPref object, and the view holds
 * that same object. Score and game-over notices arrive as EventBus events on the main thread. The
 * activity registers for them at the end of onCreate and unregisters in onDestroy, while onResume
 * and onPause start and stop the view's scheduling.
 */
package app.game.tetris;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.game.solitaire.BaseAppCompatActivity;
import app.game.tetris.event.TetrisGameOverEvent;
import app.game.tetris.event.TetrisScoreEvent;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.tools.filemanager.R;
import app.util.PrefUtil;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TetrisActivity extends BaseAppCompatActivity {
    /**
     * Repeat interval in milliseconds for a held left or right button: 1000 / 10 gives 100 ms, so
     * ten moves per second once the first delay has passed.
     */
    private static final int Click_Period = 1000 / 10;
    private static final int Click_Delay = 200;//第一次延迟时间

    /**
     * Loaded in onCreate before any menu is built and handed to TetrisView, so colour edits made
     * here are seen by the view; getPref also returns it to the base class.
     */
    private TetrisPref tetrisPref;

    TetrisView tetrisView;

    @SuppressLint("SetTextI18n")
    private void updateScoreUi(int score) {
        // Integer division puts each 1000 points in a level: scores 0 to 999 show level 1, and
        // 2500 shows 2 + 1 = 3.
        int level = score / 1000 + 1;
        titleLeftTV.setText(score + "");
        titleRightTV.setText(level + "");
    }

    @Override
    protected void colorSelected(int color) {
        super.colorSelected(color);
        // Redraws the board after the base class has applied the chosen colour, so the change
        // shows at once.
        tetrisView.drawTetris();
    }

    @Override
    protected BaseScorePref getPref() {
        return tetrisPref;
    }

    @Override
    protected void initBoom() {
        super.initBoom();
        // updateBoomColor colours builders 0 to 4 by index with the same pref fields set in these
        // first entries, so the order of the addBoom calls and those indexes must stay in step.
        addBoom(R.drawable.palette, "Block back color", () -> showColorDialog(tetrisPref.blockBackgroundColor, color -> {
            tetrisPref.blockBackgroundColor = color;
        }));
        addBoom(R.drawable.invert_colors, "Block color", () -> showColorDialog(tetrisPref.blockForeGroundColor, color -> {
            tetrisPref.blockForeGroundColor = color;
        }));
        addBoom(R.drawable.border_color, "Block grid color", () -> showColorDialog(tetrisPref.gameBackgroundColor, color -> {
            tetrisPref.gameBackgroundColor = color;
        }));

        // No view is involved here, so null is passed as the view argument.
        addBoom(R.drawable.theme_light_dark, "Bottom Color", () -> rootBgColorClicked(null));

        addBoomButtonColor();

        addBoom(R.drawable.trophy, R.string.score, () -> onScore(null));

        // Picking the item that is not ticked flips isVibrate. The preselected index is 1 when
        // vibration is on and 0 when it is off.
        addBoom(GoogleMaterial.Icon.gmd_vibration, "Vibrate", () -> chooseLevel(tetrisPref.isVibrate ? 1 : 0, getResources().getStringArray(R.array.tetris_vibrate), (value) -> {
            tetrisPref.isVibrate = !tetrisPref.isVibrate;
        }));

        addBoom(R.drawable.restart, R.string.new_string, () -> restartGame());
        // Both place enums are set after every addBoom call has run.
        boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.SC_8_1);
        boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.DOT_8_1);
    }

    @Override
    protected void initMenu() {
        showMoreMenu(R.id.more_root, R.id.more_restart, R.id.more_score);
        // After fabColor changes, initMenu runs again so the menu entries are rebuilt with the new
        // colour.
        initMenu(R.id.more_title_text, view -> showColorDialog(tetrisPref.fabColor, color -> {
            tetrisPref.fabColor = color;
            initMenu();
        }));
        initMenu(R.id.more_color_1, view -> showColorDialog(tetrisPref.blockBackgroundColor, color -> {
            tetrisPref.blockBackgroundColor = color;
        }));
        initMenu(R.id.more_color_2, view -> showColorDialog(tetrisPref.blockForeGroundColor, color -> {
            tetrisPref.blockForeGroundColor = color;
        }));
        initMenu(R.id.more_setting, GoogleMaterial.Icon.gmd_vibration, view -> chooseLevel(tetrisPref.isVibrate ? 1 : 0, getResources().getStringArray(R.array.tetris_vibrate), value -> {
            tetrisPref.isVibrate = !tetrisPref.isVibrate;
        }));

        // Left, right and down get no click handler because their presses are handled by the touch
        // listeners set up in onCreate.
        initMenu(R.id.left, FontAwesome.Icon.faw_angle_left, null);
        initMenu(R.id.right, FontAwesome.Icon.faw_angle_right, null);
        initMenu(R.id.down, FontAwesome.Icon.faw_angle_down, null);
        initMenu(R.id.bottom, FontAwesome.Icon.faw_download, view -> tetrisView.onBottom());
        initMenu(R.id.turn, FontAwesome.Icon.faw_undo_alt, view -> tetrisView.onTurn());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before initTitle, initMenu and initBoom, whose handlers and colour updates
        // read tetrisPref.
        tetrisPref = PrefUtil.loadPref(TetrisPref.class);
        setContentView(R.layout.game_tetris);
        initTitle(CommunityMaterial.Icon.cmd_diamond, FontAwesome.Icon.faw_layer_group);
        titleRightTV.setOnClickListener(view -> titleTextColorClicked(null));
        initMenu();
        initBoom();

        tetrisView = new TetrisView(this, tetrisPref);
        ((FrameLayout) findViewById(R.id.game_container)).addView(tetrisView);
        // A tap on the board itself opens the colour picker for the screen background.
        tetrisView.setOnClickListener(view -> showColorDialog(tetrisPref.backgroundColor, color -> {
            tetrisPref.backgroundColor = color;
        }));

        // When the stored game has already ended, the score shown starts at 0 rather than the old
        // final score.
        updateScoreUi(!tetrisPref.isGameOver ? tetrisPref.score : 0);
        updateColor();

        //长按
        moreMenu = findViewById(R.id.more);
        // Press starts the fast drop and release or cancel ends it; returning true consumes every
        // event, so the button never produces a normal click.
        findViewById(R.id.down).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                tetrisView.onDown();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                tetrisView.downClickUp();
            }
            return true;
        });
        // One move happens on press, then a new Timer repeats it after Click_Delay every
        // Click_Period until release or cancel. Holding for 450 ms gives moves at 0, 200, 300 and
        // 400 ms.
        findViewById(R.id.left).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                tetrisView.onLeft();
                leftTimer = new Timer();
                leftTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        tetrisView.onLeft();
                    }
                }, Click_Delay, Click_Period);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (leftTimer != null) leftTimer.cancel();
            }
            return true;
        });
        // Same press-and-repeat scheme as the left button, moving right.
        findViewById(R.id.right).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                tetrisView.onRight();
                rightTimer = new Timer();
                rightTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        tetrisView.onRight();
                    }
                }, Click_Delay, Click_Period);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (rightTimer != null) rightTimer.cancel();
            }
            return true;
        });

        // Registered last, after tetrisView exists, because both subscriber methods use it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the view's scheduled work while the screen is not in front; onResume restarts it
        // with schedule.
        tetrisView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tetrisView.schedule();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTetrisGameOverEvent(TetrisGameOverEvent event) {
        // isLevelTopTen also records the score in the stored list, so this call both decides which
        // dialog to show and updates the ranking. In either dialog the positive button replays.
        if (BaseScorePref.isLevelTopTen(tetrisPref, event.score)) {
            DialogUtil.showWinDialogScore(this, (dialog, which) -> tetrisView.onReplay(), event.score);
        } else {
            DialogUtil.showGameOverDialogScore(this, (dialog, which) -> tetrisView.onReplay(), event.score);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTetrisScoreEvent(TetrisScoreEvent event) {
        updateScoreUi(event.score);
    }

    @Override
    protected void restartGame() {
        // The view is reset first, and the replay is posted 100 ms later on the main thread rather
        // than called at once.
        tetrisView.restart();
        new Handler().postDelayed(() -> tetrisView.onReplay(), 100);
        updateColor();
    }

    @Override
    protected void updateBoomColor() {
        // Indexes 0 to 2 match the first three boom entries added in initBoom, and 3 and 4 use the
        // base pref's root background and button colours.
        boomMenuButton.getBuilder(0).normalColor(tetrisPref.blockBackgroundColor);
        boomMenuButton.getBuilder(1).normalColor(tetrisPref.blockForeGroundColor);
        boomMenuButton.getBuilder(2).normalColor(tetrisPref.gameBackgroundColor);
        boomMenuButton.getBuilder(3).normalColor(getPref().rootBgColor);
        boomMenuButton.getBuilder(4).normalColor(getPref().fabColor);
    }

    @Override
    protected String getConfigUrl() {
        return "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a4707cb";
    }

    /**
     * Both stay null until the first press of their button; each press replaces the field with a
     * fresh Timer.
     */
    private Timer leftTimer, rightTimer;
}
