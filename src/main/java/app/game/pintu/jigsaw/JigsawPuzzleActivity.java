/*
 * Runs a drag-to-place jigsaw game. reset loads the chosen image or a bundled demo and gives it to
 * a DishManager for the target dish. It then splits a scaled copy into level×level pieces and lays
 * their draggable views out in shuffled order. The pieces, the tick count and the game timer live
 * in fields shared by reset, the EventBus handlers and onDestroy. Ticks advance the clock text and
 * a move event hides the placed piece's view; a win event saves the score, stops the timer and
 * offers the next level through restartGame.
 */
package app.game.pintu.jigsaw;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.game.pintu.BasePuzzleActivity;
import app.game.pintu.jigsaw.event.GameWinEvent;
import app.game.pintu.jigsaw.event.ImageMoveEvent;
import app.game.pintu.jigsaw.event.TimeUpdateEvent;
import app.game.pintu.jigsaw.imagesplit.ImagePiece;
import app.game.pintu.jigsaw.imagesplit.ImageSplitter;
import app.game.pintu.jigsaw.ui.DragImageView;
import app.game.pintu.jigsaw.utils.BitmapUtils;
import app.game.pintu.jigsaw.utils.DensityUtil;
import app.game.pintu.jigsaw.utils.GameTimer;
import app.game.pintu.jigsaw.utils.GlobalUtils;
import app.game.pintu.swap.Util;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.game.util.ScoreActivity;
import app.res.R;
import app.util.PrefUtil;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JigsawPuzzleActivity extends BasePuzzleActivity {

    /**
     * Pieces from the splitter, in row-major order; their bitmaps are recycled in onDestroy.
     */
    private List<ImagePiece> imagePieces;

    /**
     * Full-size source image, used for both the dish and the preview view, and recycled in
     * onDestroy.
     */
    private Bitmap mBitmap;

    private ImageView srcImg;
    private ImageView dish;
    private DishManager dishManager;

    private LinearLayout dishContainer;

    /**
     * Maps each piece index to its view so a move event can find the view to hide; cleared on
     * every reset.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, View> pieceList = new HashMap<>();

    /**
     * Count of TimeUpdateEvent ticks since the last reset, shown in the title as minutes and
     * seconds.
     */
    private int time = 0;
    private GameTimer gameTimer;
    private JigsawPuzzlePref jigsawPuzzlePref;

    @Override
    protected BaseScorePref getPref() {
        return jigsawPuzzlePref;
    }

    /**
     * Rebuilds the whole board. Any exception while splitting or laying out pieces is printed and
     * the method returns normally, so the tray may stay partly filled.
     */
    private void reset() {
        dishContainer.removeAllViews();
        pieceList.clear();
        // The dish size is converted from dp to pixels, and both the loaded image and the split
        // pieces use it, so piece sizes match the dish.
        int width = DensityUtil.dip2px(this, DishManager.DISH_WIDTH);
        int height = DensityUtil.dip2px(this, DishManager.DISH_HEIGHT);

        // 获取原始图片
        if (TextUtils.isEmpty(jigsawPuzzlePref.uri))
            mBitmap = Util.loadImage(this, R.drawable.puzzle_demo, width, height);
        else
            mBitmap = Util.loadImage(this, Uri.parse(jigsawPuzzlePref.uri), width, height);

        // 初始化盆
        dishManager = new DishManager(this, jigsawPuzzlePref.level);
        dishManager.initNewGame(mBitmap, dish);
        try {
            // 切块
            Bitmap scaledBitmap = BitmapUtils.createNoRecycleScaleBitmap(mBitmap, width, height);
            imagePieces = ImageSplitter.split(scaledBitmap, jigsawPuzzlePref.level, width, height);
            scaledBitmap.recycle();

            // 初始化块位置
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMarginEnd exists only from API 17, so on older devices the pieces get no gap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginEnd(20);
            }

            // Each index is row-major and matches the splitter's list order: with level 3, row 1
            // column 2 gives 1*3+2 = 5.
            for (int i = 0; i < jigsawPuzzlePref.level; i++) {
                for (int j = 0; j < jigsawPuzzlePref.level; j++) {
                    DragImageView imageView = new DragImageView(this);
                    imageView.setLayoutParams(params);
                    imageView.setImageBitmap(imagePieces.get(i * jigsawPuzzlePref.level + j).bitmap);
                    imageView.setIndex(i * jigsawPuzzlePref.level + j);
                    pieceList.put(imageView.getIndex(), imageView);
                }
            }


            // 生成乱序
            int[] randomList = GlobalUtils.getRandomList(jigsawPuzzlePref.level * jigsawPuzzlePref.level);

            // Each value in randomList is used as a key into pieceList, so the screen order is
            // shuffled while each view keeps its true index.
            if (null != dishContainer) {
                // 显示在界面上
                for (int index : randomList) {
                    dishContainer.addView(pieceList.get(index), params);
                }
            }

            // The clock count restarts at zero here; the timer itself is restarted separately by
            // restartGame.
            this.time = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void initBoom() {
        super.initBoom();
        addBoom(app.tools.filemanager.R.drawable.theme_light_dark, "Ground Color", () -> rootBgColorClicked(null));

        addBoomButtonColor();
        addBoom(app.tools.filemanager.R.drawable.format_color_text, "Title Text Color", () -> titleTextColorClicked(null));
        addBoom(app.tools.filemanager.R.drawable.palette, "Title Bg Color", () -> titleBgColorClicked(null));
        addBoom(app.tools.filemanager.R.drawable.trophy, "Board", () -> ScoreActivity.startTime(this, jigsawPuzzlePref.levelScoreMap.get(jigsawPuzzlePref.level), false));
        addBoom(app.tools.filemanager.R.drawable.menu, "Level", () -> onChooseLevel(null));
        // Clearing the stored URI makes the next reset fall back to the bundled demo drawable.
        addBoom(app.tools.filemanager.R.drawable.undo, "Reset Image", () -> {
            jigsawPuzzlePref.uri = "";
            restartGame();
        });

        boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.SC_7_4);
        boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.DOT_7_4);
    }

    @Override
    protected void initMenu() {
        initTitle(GoogleMaterial.Icon.gmd_av_timer, FontAwesome.Icon.faw_layer_group);
        // The undo slot is reused as an album button that opens the picture chooser.
        initMenu(app.tools.filemanager.R.id.menu_undo, GoogleMaterial.Icon.gmd_photo_album, view -> choosePicFromAlbum());
        showMoreMenu(app.tools.filemanager.R.id.menu_restart, app.tools.filemanager.R.id.menu_level,
                app.tools.filemanager.R.id.more_root);

    }

    /**
     * The pref is loaded first because the menu lambdas and getPref read it. The views and
     * gameTimer must exist before restartGame, which uses dish, dishContainer and srcImg and
     * starts the timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jigsawPuzzlePref= PrefUtil.loadPref(JigsawPuzzlePref.class);

        setContentView(app.tools.filemanager.R.layout.game_jigsaw_puzzle);
        initMenu();
        initBoom();

        dish = findViewById(app.tools.filemanager.R.id.dish);
        dishContainer = findViewById(app.tools.filemanager.R.id.dish_container);
        gameTimer = new GameTimer();
        srcImg = findViewById(app.tools.filemanager.R.id.src_img);
        srcImg.setOnClickListener(v -> choosePicFromAlbum());
        restartGame();
        // Registration comes after the first restartGame, so the handlers start with a freshly
        // built board.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 回收原始图片
        if (null != mBitmap && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }

        // dishManager is assigned by reset, which onCreate runs through restartGame.
        dishManager.recycle();

        // 回收切块的bitmap
        if (null != imagePieces) {
            for (int i = 0; i < imagePieces.size(); i++) {
                imagePieces.get(i).recycleBitmap();
            }

            imagePieces.clear();
            imagePieces = null;
        }

        if (null != gameTimer) {
            gameTimer.recycle();
            gameTimer = null;
        }

        System.gc();
    }

    /**
     * Each tick adds one. For example, 125 shows "02:05", and past 99 minutes the minute field
     * grows beyond two digits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("DefaultLocale")
    public void onEvent(TimeUpdateEvent updateEvent) {
        time++;
        titleLeftTV.setText(String.format("%02d:%02d", time / 60, time % 60));
    }

    /**
     * This only records the URI; the new image appears the next time reset runs.
     */
    @Override
    protected void onPhotoChoose(Uri uri) {
        jigsawPuzzlePref.uri = uri.toString();
    }

    /**
     * The order matters: reset must load mBitmap before the preview uses it, and the timer starts
     * only after the board is rebuilt.
     */
    protected void restartGame() {
        reset();
        startTimer();
        updateColor();
        srcImg.setImageBitmap(mBitmap);
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        gameTimer.startTimer();
    }

    /**
     * 每一块移动事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageMoveEvent moveEvent) {
        int index = moveEvent.getIndex();
        DragImageView dragImageView = (DragImageView) pieceList.get(index);
        if (null != dragImageView) {
            dragImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 游戏胜利
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameWinEvent winEvent) {
        // The score is passed as time*1000, for example 83 ticks becomes 83000. Confirming the
        // dialog raises the level by one, so the next reset splits the image into (level+1)²
        // pieces.
        BaseScorePref.isLevelTopTen(jigsawPuzzlePref, 1000 * time, false);
        gameTimer.stopTimer();
        DialogUtil.showNextLevelDialog(this, (dialog, which) -> {
            jigsawPuzzlePref.level++;
            restartGame();
        });
    }

    /**
     * Builder indexes are positions in the boom menu's button list, so reordering the addBoom
     * calls in initBoom changes which button each color reaches.
     */
    @Override
    protected void updateBoomColor() {
        boomMenuButton.getBuilder(0).normalColor(getPref().rootBgColor);
        boomMenuButton.getBuilder(1).normalColor(getPref().fabColor);
        boomMenuButton.getBuilder(2).normalColor(getPref().titleTextColor);
        boomMenuButton.getBuilder(3).normalColor(getPref().titleBgColor);

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void updateColor() {
        super.updateColor();
        // The right title shows the level, which is also the number of pieces per side.
        titleRightTV.setText("" + jigsawPuzzlePref.level);
    }

    @Override
    protected String getConfigUrl() {
        return "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a5915cb";
    }
}
