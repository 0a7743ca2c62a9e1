/*
 * Runs the swap puzzle, where the GameManager singleton cuts a picture into diff × diff chips that
 * are shown shuffled in a grid of cells the player exchanges by dragging. Each cell in
 * mImageFragmentViews records which chip it shows, indexed row-major, and the board is solved when
 * cell i holds chip i. restartGame builds the grid from the pref level, loads and splits the
 * picture and calls gameReady, and showGameView shuffles the cells. Dragging runs through
 * addFlowImageInGameView, moveFlowImage and exchangeImage, the last swapping two cells and
 * checking for a win. UpdateTitleTimer keeps the time, which reaches the title through EventBus
 * events.
 */
package app.game.pintu.swap;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import app.game.pintu.BasePuzzleActivity;
import app.game.pintu.swap.event.TimeUpdateEvent;
import app.game.pintu.swap.ui.FlowImage;
import app.game.pintu.swap.ui.GameView;
import app.game.pintu.swap.ui.SwapPuzzleImageView;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.game.util.ScoreActivity;
import app.tools.filemanager.R;
import app.util.PrefUtil;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.HashMap;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings({"CanBeFinal", "FieldCanBeLocal", "unused"})
public class SwapPuzzleActivity extends BasePuzzleActivity {

    // Holds at most 100 cells, which limits the grid side to 10. Cell (row, column) sits at row *
    // diff + column, and slots beyond diff × diff keep views from an earlier, larger grid.
    private SwapPuzzleImageView[] mImageFragmentViews = new SwapPuzzleImageView[100];
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, FlowImage> mFlowImageMap = new HashMap<>();
    private GameManager mGameManager;
    private GameView mGameView;

    // Stops at the first cell whose chip differs from its position; with diff 3, cells 0 to 8 must
    // hold chips 0 to 8. On a win the game is marked won and the timer is cancelled. Its seconds
    // are recorded in milliseconds before the dialog offers levelUp.
    private void checkIsWin(int diff) {
        boolean isWin = true;
        for (int i = 0; i < diff * diff; i++) {
            if (mImageFragmentViews[i].getmBitmapIndex() != i) {
                isWin = false;
                break;
            }
        }
        if (isWin) {
            GameManager.getInstance().gameWin();
            int seconds = UpdateTitleTimer.getInstance().cancelTimer();
            BaseScorePref.isLevelTopTen(swapPuzzlePref, seconds * 1000, false);
            DialogUtil.showWinDialogTime(this, (dialog, which) -> {
                levelUp();
            }, seconds);
        }
    }

    // Deals a random permutation of chip indexes: for each cell it redraws until it hits a chip
    // not yet marked in isExistArray, so every chip is used exactly once. Each cell's view id is
    // set to its position, and the cell records its chip for checkIsWin and exchangeImage.
    private void initImageFragmentViews() {
        GameManager gm = GameManager.getInstance();
        int count = gm.getmDiff() * gm.getmDiff();
        int[] isExistArray = new int[count];
        for (int i = 0; i < count; i++) {
            isExistArray[i] = 0;
        }
        for (int i = 0; i < count; i++) {
            Random random = new Random();
            int picIndex = random.nextInt(count);
            while (isExistArray[picIndex] == 1) {
                picIndex = random.nextInt(count);
            }
            isExistArray[picIndex] = 1;
            mImageFragmentViews[i].setImageBitmap(gm.getBitmapChip(picIndex));
            mImageFragmentViews[i].setId(i);
            mImageFragmentViews[i].setmBitmapIndex(picIndex);
        }
    }

    // restartGame then reads the raised level as the new grid side.
    private void levelUp() {
        swapPuzzlePref.levelUp();
        restartGame();
    }

    // The floating copy shows the chip of cell i, starts at the click point and takes that cell's
    // size. It is stored under i so moveFlowImage and exchangeImage can find it.
    public void addFlowImageInGameView(int xClick, int yClick, int i) {
        FlowImage flowImage = new FlowImage(this);
        int index = mImageFragmentViews[i].getmBitmapIndex();
        flowImage.setImage(GameManager.getInstance().getBitmapChip(index));
        flowImage.setLocation(xClick, yClick);
        flowImage.setSelected(true);
        mGameView.addView(flowImage, mImageFragmentViews[i].getWidth(), mImageFragmentViews[i].getHeight());
        mFlowImageMap.put(i, flowImage);
    }

    private ImageView srcImgView;

    public void exchangeImage(int flowIndex, float touchX, float touchY, int width, int height) {
        int mDiff = GameManager.getInstance().getmDiff();
        // Maps the touch point to a cell. For example, width 120 and touchX 250 give column 2.
        // Touches past the board's edges are clamped to the edge row or column.
        int column = Math.max(0, (int) touchX / width);
        int row = Math.max(0, (int) touchY / height);
        if (column > mDiff - 1) {
            column = mDiff - 1;
        }
        if (row > mDiff - 1) {
            row = mDiff - 1;
        }
        // Row-major index; with diff 3, row 1 and column 2 give cell 5.
        int toIndex = row * mDiff + column;
        GameManager gm = GameManager.getInstance();
        // The two cells trade chip indexes and bitmaps. Dropping a cell on itself writes the same
        // values back, so nothing changes, though the win check still runs.
        int flowImageIndex = mImageFragmentViews[flowIndex].getmBitmapIndex();
        int toImageIndex = mImageFragmentViews[toIndex].getmBitmapIndex();
        Bitmap flowImage = gm.getBitmapChip(toImageIndex);
        mImageFragmentViews[flowIndex].setImage(flowImage);
        mImageFragmentViews[flowIndex].setmBitmapIndex(toImageIndex);
        Bitmap toImage = gm.getBitmapChip(flowImageIndex);
        mImageFragmentViews[toIndex].setImage(toImage);
        mImageFragmentViews[toIndex].setmBitmapIndex(flowImageIndex);
        // Floating images for either cell, when present, are updated so they show the chip their
        // cell now holds.
        FlowImage flowImageView = mFlowImageMap.get(flowIndex);
        FlowImage toImageView = mFlowImageMap.get(toIndex);
        if (flowImageView != null) {
            flowImageView.setImage(gm.getBitmapChip(toImageIndex));
        }
        if (toImageView != null) {
            toImageView.setImage(gm.getBitmapChip(flowImageIndex));
        }
        checkIsWin(gm.getmDiff());
    }

    @Override
    protected BaseScorePref getPref() {
        return swapPuzzlePref;
    }

    private SwapPuzzlePref swapPuzzlePref;

    @Override
    protected void initBoom() {
        super.initBoom();
        addBoom(R.drawable.theme_light_dark, "Ground Color", () -> rootBgColorClicked(null));
        addBoomButtonColor();
        addBoom(R.drawable.format_color_text, "Title Text Color", () -> titleTextColorClicked(null));
        addBoom(R.drawable.palette, "Title Bg Color", () -> titleBgColorClicked(null));
        addBoom(R.drawable.trophy, "Board", () -> ScoreActivity.startTime(this, swapPuzzlePref.levelScoreMap.get(swapPuzzlePref.level), false));
        addBoom(R.drawable.menu, "Level", () -> onChooseLevel(null));
        addBoom(R.drawable.undo, "Reset Image", () ->  {
            swapPuzzlePref.uri = "";
            restartGame();
        });
        boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.SC_7_4);
        boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.DOT_7_4);
    }

    // Discards the old views and builds mDiff rows of mDiff new cells, filling slots 0 to mDiff ×
    // mDiff − 1; later slots are left as they were.
    public void initGamingView(int mDiff) {
        mGameView.clearGamingView();
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < mDiff; i++) {
            TableRow tr = new TableRow(this);
            tr.setLayoutParams(params);
            for (int j = 0; j < mDiff; j++) {
                int fragmentIndex = i * mDiff + j;
                mImageFragmentViews[fragmentIndex] = new SwapPuzzleImageView(this);
                tr.addView(mImageFragmentViews[fragmentIndex]);
            }
            mGameView.addItemToGamingView(tr);
        }
    }

    @Override
    protected void initMenu() {
        showMoreMenu(R.id.more_root, R.id.more_title, R.id.more_title_text, R.id.more_level);
        initMenu(R.id.menu_restart, v -> restartGame());
        initMenu(R.id.menu_undo, GoogleMaterial.Icon.gmd_photo_album, v -> choosePicFromAlbum());
    }


    public void moveFlowImage(int index, float touchX, float touchY) {
        FlowImage flowImageView = mFlowImageMap.get(index);
        if (flowImageView == null || flowImageView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Centers the floating image on the touch point; a 120-pixel-wide image touched at x 300
        // is placed at x 240.
        int xLocation = (int) (touchX - flowImageView.getWidth() / 2);
        int yLocation = (int) (touchY - flowImageView.getHeight() / 2);
        flowImageView.setLocation(xLocation, yLocation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, since Android rejects window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_swap_puzzle);
        // The pref is loaded before initBoom, whose callbacks read it.
        swapPuzzlePref = PrefUtil.loadPref(SwapPuzzlePref.class);
        initTitle(GoogleMaterial.Icon.gmd_timer, FontAwesome.Icon.faw_layer_group);
        srcImgView = findViewById(R.id.src_img);
        srcImgView.setOnClickListener(v -> choosePicFromAlbum());
        initMenu();
        initBoom();
        mGameView = new GameView(this, null);
        LinearLayout gameContainer = findViewById(R.id.game_container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        gameContainer.addView(mGameView, layoutParams);
        mGameManager = GameManager.getInstance();
        mGameManager.setMainActivityContext(this);

        // restartGame reads mGameView's width and height, which stay 0 until the view has been
        // laid out; posting it runs it after onCreate returns rather than during it.
        new Handler().postDelayed(this::restartGame, 100);

        // Registration is paired with unregister in onDestroy. onEvent receives TimeUpdateEvent on
        // the main thread, where titleLeftTV may be updated.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeUpdateEvent timeUpdateEvent) {
        setTitleTime(timeUpdateEvent.usedTime);
    }

    @Override
    protected String getConfigUrl() {
        return "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a4015cb";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is paused here and continued in onResume, and the current grid side is copied
        // back into pref.level.
        UpdateTitleTimer.getInstance().pause();
        swapPuzzlePref.level = mGameManager.getmDiff();
    }

    @Override
    protected void onPhotoChoose(Uri uri) {
        // Only stores the URI; restartGame loads it.
        swapPuzzlePref.uri = uri.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpdateTitleTimer.getInstance().continueTimer();
    }

    public void releaseBitmapResource() {
        // Clears all 100 slots, not just the current grid, then the floating images and GameView,
        // before asking the runtime to collect garbage.
        for (int i = 0; i < 100; i++) {
            if (mImageFragmentViews[i] != null) {
                mImageFragmentViews[i].setImageResource(0);
            }
        }
        for (FlowImage image : mFlowImageMap.values()) {
            if (image != null) {
                image.setImageResource(0);
            }
        }
        mGameView.releaseBitmapResource();
        System.gc();
    }

    public void removeFlowImageFromGameView(int i) {
        FlowImage flowImage = mFlowImageMap.get(i);
        // Detaches the view only; the entry stays in mFlowImageMap until the same cell is picked
        // up again.
        mGameView.removeView(flowImage);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void restartGame() {
        // The grid side reaches GameManager before splitBitmap, and the cells are built before
        // showGameView's shuffle fills them.
        mGameManager.setmDiff(swapPuzzlePref.level);
        mGameManager.setScreenPixel(mGameView.getWidth(), mGameView.getHeight());
        initGamingView(swapPuzzlePref.level);
        String path = swapPuzzlePref.uri;
        if (TextUtils.isEmpty(path)) {
            mGameManager.setCurrentImageFromResource(app.res.R.drawable.puzzle_demo);
        } else {
            mGameManager.setCurrentImageFromUri(Uri.parse(path));
        }
        // Any running round's timer is cancelled and its returned seconds are discarded.
        UpdateTitleTimer.getInstance().cancelTimer();
        mGameManager.splitBitmap();
        mGameManager.gameReady();
        updateColor();
        titleRightTV.setText(swapPuzzlePref.level + "");
        srcImgView.setImageBitmap(mGameManager.getCurrentImage());
    }

    public void setTitleText(String str) {
        titleLeftTV.setText(str);
    }

    public void setTitleTime(int time) {
        // Formats as mm:ss with zero padding; 125 gives "02:05" and 6000 gives "100:00", since
        // minutes are not capped.
        int min = time / 60;
        int sec = time % 60;
        String minStr = String.valueOf(min);
        String secStr = String.valueOf(sec);
        if (min < 10) {
            minStr = "0" + minStr;
        }
        if (sec < 10) {
            secStr = "0" + secStr;
        }
        titleLeftTV.setText(minStr + ":" + secStr);
    }

    // Shows the intro with the whole picture, then shuffles the cells, which must already exist
    // from initGamingView.
    public void showGameView(Bitmap bitmap) {
        mGameView.setVisibility(View.VISIBLE);
        mGameView.showGameWillBeginView(bitmap);
        initImageFragmentViews();
    }

    public void showGamingView() {
        mGameView.showGamingView();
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
}
