/*
 * Hosts a sliding-tile puzzle. It loads Puzzle15Pref, shares it statically with Game and with a
 * GameSurface added to the game container, and wires menu and boom-menu entries that write
 * directly into the pref fields. The game reports through EventBus: update events refresh the move
 * count and elapsed time in the title. A win event opens a dialog whose confirm grows the board
 * through Puzzle15Pref.nextLevel and starts a new game. Pause and record lookups are forwarded to
 * the surface.
 */
package app.game.pintu.puzzle15;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.game.pintu.puzzle15.eventbus.Puzzle15UpdateEvent;
import app.game.pintu.puzzle15.eventbus.Puzzle15WinEvent;
import app.game.pintu.puzzle15.views.RecordsView;
import app.game.solitaire.BaseAppCompatActivity;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.tools.filemanager.R;
import app.util.PrefUtil;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity hosting the Puzzle15 game
 *
 */
public class Puzzle15Activity extends BaseAppCompatActivity {
    private GameSurface mGameView;
    private Puzzle15Pref puzzle15Pref;

    /**
     * The pref widens the board when it is narrower than it is tall, and otherwise makes it taller
     * up to MAX_GAME_HEIGHT. So 3×3 becomes 3×4, then 4×4. At 8×8 the size stays the same and the
     * game simply restarts.
     */
    private void nextLevel() {
        puzzle15Pref.nextLevel();
        restartGame();
    }

    @Override
    protected BaseScorePref getPref() {
        return puzzle15Pref;
    }

    protected void initBoom() {
        super.initBoom();
        addBoom(R.drawable.theme_light_dark, "Ground Color", () -> rootBgColorClicked(null));

        addBoomButtonColor();
        // The dialog callback only stores the chosen color in the pref field.
        addBoom(R.drawable.format_color_text, "Tile Color",
                () -> showColorDialog(puzzle15Pref.tileColor, color -> puzzle15Pref.tileColor = color));
        addBoom(R.drawable.table_column_width, R.string.height,
                () -> chooseLevel(R.string.height, puzzle15Pref.gameHeight, Puzzle15Pref.MIN_GAME_HEIGHT, Puzzle15Pref.MAX_GAME_HEIGHT, which -> puzzle15Pref.gameHeight = which));
        // Item 1 is preselected when animations are on and item 0 when they are off. The callback
        // ignores which and flips the flag.
        addBoom(R.drawable.animation_play, "Animation",
                () -> chooseLevel(puzzle15Pref.animations ? 1 : 0, this.getResources().getStringArray(R.array.puzzle15_animation), which -> puzzle15Pref.animations ^= true));
        addBoom(R.drawable.table_row_height, R.string.width,
                () -> chooseLevel(R.string.width, puzzle15Pref.gameWidth, Puzzle15Pref.MIN_GAME_WIDTH, Puzzle15Pref.MAX_GAME_WIDTH, which -> puzzle15Pref.gameWidth = which));
        // gameMode is advanced by one modulo GAME_MODES, so with two modes 0 becomes 1 and 1
        // becomes 0, whatever which holds.
        addBoom(GoogleMaterial.Icon.gmd_style, "Difficulty",
                () -> chooseLevel(R.string.type, puzzle15Pref.gameMode, new String[]{"Classic", "Hard"},
                        which -> puzzle15Pref.gameMode = ++puzzle15Pref.gameMode % Puzzle15Pref.GAME_MODES));
        boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.SC_7_4);
        boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.DOT_7_4);
    }

    @Override
    protected void initMenu() {
        showMoreMenu(R.id.menu_restart, R.id.more_root);
        initMenu(R.id.menu_score, v -> onRecordClick(null));
        // hardMode is offered as Normal (0) or Blind (1), and the callback flips it whatever which
        // holds.
        initMenu(R.id.menu_setting, v -> chooseLevel(puzzle15Pref.hardMode ? 1 : 0, new String[]{"Normal", "Blind"}, which -> puzzle15Pref.hardMode ^= true));

        // The more_color slots are reused for the same animation, size, difficulty and tile-color
        // pickers as the boom menu.
        initMenu(R.id.more_color_1,  R.drawable.animation_play, v ->
                chooseLevel(puzzle15Pref.animations ? 1 : 0, this.getResources().getStringArray(R.array.puzzle15_animation), which -> puzzle15Pref.animations ^= true));
        initMenu(R.id.more_color_2, R.drawable.table_row_height, v -> chooseLevel(R.string.height, puzzle15Pref.gameHeight, Puzzle15Pref.MIN_GAME_HEIGHT, Puzzle15Pref.MAX_GAME_HEIGHT, which -> puzzle15Pref.gameHeight = which));
        initMenu(R.id.more_color_3, R.drawable.table_column_width, v -> chooseLevel(R.string.width, puzzle15Pref.gameWidth, Puzzle15Pref.MIN_GAME_WIDTH, Puzzle15Pref.MAX_GAME_WIDTH, which -> puzzle15Pref.gameWidth = which));
        initMenu(R.id.more_color_4, GoogleMaterial.Icon.gmd_style, v -> chooseLevel(R.string.type, puzzle15Pref.gameMode, new String[]{"Classic", "Hard"}, which -> puzzle15Pref.gameMode = ++puzzle15Pref.gameMode % Puzzle15Pref.GAME_MODES));
        initMenu(R.id.more_title,  v -> showColorDialog(puzzle15Pref.tileColor, color -> puzzle15Pref.tileColor = color));

    }

    /**
     * Method called on activity creation.
     * Sets the content view, the menus and the game surface.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_common);


        // The pref must reach Game before the GameSurface is built and before the menus, whose
        // lambdas read it.
        puzzle15Pref = PrefUtil.loadPref(Puzzle15Pref.class);
        Game.setPuzzle15Pref(puzzle15Pref);
        initTitle(GoogleMaterial.Icon.gmd_av_timer, FontAwesome.Icon.faw_walking);
        // Tapping the move counter opens the title text color picker.
        titleRightTV.setOnClickListener(v->titleTextColorClicked(null));
        initMenu();
        initBoom();
        EventBus.getDefault().register(this);



        // Setup game
        mGameView = new GameSurface(this, puzzle15Pref);

        // The surface is added as a child of the layout's game_container.
        LinearLayout container = findViewById(R.id.game_container);
        container.addView(mGameView);

        // updateColor comes last because it calls mGameView.updateViews, which needs the surface
        // to exist.
        updateColor();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops event delivery before the base teardown runs.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();

        // The pause is forwarded so the surface can react to it.
        mGameView.onPause();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onPuzzle15UpdateEvent(Puzzle15UpdateEvent eventUpdate) {
        // The move count and time are read from Game's static getters; the event carries nothing
        // that is used here.
        titleRightTV.setText(""+Game.getMoves());
        titleLeftTV.setText(Tools.timeToString(Game.getTime()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPuzzle15WinEvent(Puzzle15WinEvent eventWin) {
        // Game.getTime() is divided by 1000 and truncated, so 65400 becomes 65. Confirming the
        // dialog calls nextLevel.
        DialogUtil.showWinDialogTime(this,
                (dialog, which) -> nextLevel(), (int) (Game.getTime() / 1000));
    }

    /**
     * Shows the records of the current board size in a dialog.
     */
    public void onRecordClick(View v) {
        // If building the records view fails, the error is printed and no dialog is shown.
        try {
            RecordsView rView = new RecordsView(this, mGameView.getDbHelper(), getResources(), puzzle15Pref);
            View recordView = this.getLayoutInflater().inflate(R.layout.puzzle15_records, null);
            LinearLayout llRecords = recordView.findViewById(R.id.view_container);
            llRecords.addView(rView);
            // The dialog cannot be cancelled, so only OK closes it, and its title view is hidden
            // after it is shown.
            new MaterialDialog.Builder(this).title(R.string.score).cancelable(false)
                    .customView(recordView, true).contentGravity(GravityEnum.CENTER).positiveText(android.R.string.ok).show().getTitleView().setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void restartGame() {
        mGameView.createNewGame();
    }

    @Override
    protected void updateBoomColor() {
        boomMenuButton.getBuilder(0).normalColor(getPref().rootBgColor);
        boomMenuButton.getBuilder(1).normalColor(getPref().fabColor);
        // The third boom button shows the tile color; builder indexes follow positions in the boom
        // list.
        boomMenuButton.getBuilder(2).normalColor(puzzle15Pref.tileColor);

    }

    protected void updateColor() {
        super.updateColor();
        // The surface is redrawn after the base colors are applied.
        mGameView.updateViews();
    }

    @Override
    protected String getConfigUrl() {
        return "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a5d15cb";
    }
}
