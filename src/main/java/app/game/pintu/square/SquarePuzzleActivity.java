/*
 * Drives the square puzzle screen around one SquarePuzzlePref, which holds the level, play mode,
 * picture URI and colors. The menus read that pref, and photo choice and the mode setting write to
 * it. onCreate loads the pref, builds the title, menus and views, then posts restartGame.
 * restartGame loads the stored picture, or the bundled demo drawable when no URI is stored, hands
 * bitmap, level and mode to PuzzleLayout, resets it and starts the timer. PuzzleLayout receives
 * this activity through setActivity, and win records the time, stops the timer and offers the next
 * level.
 */
package app.game.pintu.square;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import app.game.pintu.BasePuzzleActivity;
import app.game.pintu.swap.Util;
import app.game.solitaire.BaseAppCompatActivity;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.game.util.ScoreActivity;
import app.tools.filemanager.R;
import app.util.PrefUtil;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

@SuppressWarnings({"CanBeFinal", "FieldCanBeLocal", "unused"})
public class SquarePuzzleActivity extends BasePuzzleActivity {

    private SquarePuzzlePref squarePuzzlePref;

    // Scales usedTime by 1000 before checking it against the level's top ten, the same scaling
    // SwapPuzzleActivity applies to its seconds. The level only advances when the dialog's button
    // is pressed, and nothing here caps it.
    public void win() {
        BaseScorePref.isLevelTopTen(squarePuzzlePref, usedTime * 1000, false);
        endTimer();
        DialogUtil.showNextLevelDialog(
                this,
                (dialog, which) -> {
                    squarePuzzlePref.level++;
                    restartGame();
                }
        );
    }

    private ImageView srcImg;

    @SuppressLint("SetTextI18n")
    private void initView() {
        puzzleLayout = findViewById(R.id.puzzleLayout);
        puzzleLayout.setActivity(this);
        srcImg = findViewById(R.id.src_img);
        srcImg.setOnClickListener(v -> choosePicFromAlbum());
        titleRightTV.setText(squarePuzzlePref.level + "");
    }

    @Override
    protected BaseScorePref getPref() {
        return squarePuzzlePref;
    }

    @Override
    protected void initBoom() {
        super.initBoom();
        addBoom(R.drawable.theme_light_dark, "Ground Color", () -> rootBgColorClicked(null));
        addBoomButtonColor();
        addBoom(R.drawable.format_color_text, "Title Text Color", () -> titleTextColorClicked(null));
        addBoom(R.drawable.palette, "Title Bg Color", () -> titleBgColorClicked(null));
        addBoom(R.drawable.trophy, "Board", () -> ScoreActivity.startTime(this, squarePuzzlePref.levelScoreMap.get(squarePuzzlePref.level), false));
        addBoom(R.drawable.undo, "Reset Image", () ->  {
            // An empty URI makes TextUtils.isEmpty true in restartGame, so the bundled demo
            // drawable is used again.
            squarePuzzlePref.uri = "";
            restartGame();
        });
        // Any mode other than "Normal" preselects item 1. The choice is stored as one of the two
        // strings and reaches puzzleLayout only through changeMode in restartGame.
        addBoom(R.drawable.settings, R.string.setting, () -> chooseLevel(
                !squarePuzzlePref.mode.equals("Normal") ? 1 : 0,
                new String[]{"Normal", "Exchange"}, which -> squarePuzzlePref.mode = which == 0 ? "Normal" : "Exchange"));
        boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.SC_7_4);
        boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.DOT_7_4);
    }

    @Override
    protected void initMenu() {
        showMoreMenu(R.id.more_root, R.id.more_title, R.id.more_title_text, R.id.more_level);
        initMenu(R.id.menu_restart, v -> restartGame());
        initMenu(R.id.menu_undo, GoogleMaterial.Icon.gmd_photo_album, v -> choosePicFromAlbum());
        initMenu(R.id.more_setting, v -> chooseLevel(
                !squarePuzzlePref.mode.equals("Normal") ? 1 : 0,
                new String[]{"Normal", "Exchange"}, which -> squarePuzzlePref.mode = which == 0 ? "Normal" : "Exchange"));
    }

    private PuzzleLayout puzzleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        squarePuzzlePref = PrefUtil.loadPref(SquarePuzzlePref.class);
        setContentView(R.layout.game_square_puzzle);
        initTitle(GoogleMaterial.Icon.gmd_av_timer, FontAwesome.Icon.faw_layer_group);
        initMenu();
        initBoom();
        initView();

        // Runs the first restartGame 100 ms after onCreate returns instead of inside it.
        new Handler().postDelayed(this::restartGame, 100);
    }

    @Override
    protected void onPhotoChoose(Uri uri) {
        // Only stores the URI; the picture is loaded at the next restartGame.
        squarePuzzlePref.uri = uri.toString();
    }

    @Override
    protected String getConfigUrl() {
        return "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a5e15cb";
    }

    @Override
    protected void restartGame() {
        String path = squarePuzzlePref.uri;
        // The same size is passed as both width and height to Util.loadImage.
        int size = Utils.getScreenWidth(this)[0];
        Bitmap bitmap;
        if (TextUtils.isEmpty(path)) {
            bitmap = Util.loadImage(this, app.res.R.drawable.demo, size, size);
        } else {
            bitmap = Util.loadImage(this, Uri.parse(path), size, size);
        }
        srcImg.setImageBitmap(bitmap);
        // reset is called only after the new bitmap, level and mode have been handed over.
        puzzleLayout.changeBitmap(bitmap);
        puzzleLayout.setLevel(squarePuzzlePref.level);
        puzzleLayout.changeMode(squarePuzzlePref.mode);
        puzzleLayout.reset();
        updateColor();
        // updateUsedTime ignores the total passed here and shows only the elapsed time.
        startTimer(Integer.MAX_VALUE);
    }

    @Override
    protected void updateBoomColor() {
        // Builders 0 to 3 get the root background, FAB, title text and title background colors, in
        // that order.
        boomMenuButton.getBuilder(0).normalColor(getPref().rootBgColor);
        boomMenuButton.getBuilder(1).normalColor(getPref().fabColor);
        boomMenuButton.getBuilder(2).normalColor(getPref().titleTextColor);
        boomMenuButton.getBuilder(3).normalColor(getPref().titleBgColor);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void updateColor() {
        super.updateColor();
        titleRightTV.setText(squarePuzzlePref.level + "");
    }

    @Override
    protected void updateUsedTime(int used, int total) {
        titleLeftTV.setText(BaseAppCompatActivity.timeToString(used));
    }
}
