/*
 * One shared instance holds the swap puzzle's state for the activity that registers itself. After
 * the screen size is set, a picture is loaded square at the smaller screen side and splitBitmap
 * cuts it into mDiff by mDiff chips. gameReady shows the picture and, one second later,
 * mStartGaming shows the cells, sets mGaming and starts UpdateTitleTimer. isGaming gates touches
 * on the cells, and gameWin clears it.
 */
package app.game.pintu.swap;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * The picture, its chips and the course of a game: the whole picture for a moment, then the cells
 * and the timer.
 */
public class GameManager {
    private static final GameManager INSTANCE = new GameManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SwapPuzzleActivity mActivity;
    private int mDiff, mScreenWidth, mScreenHeight;
    private boolean mGaming;
    private Bitmap mCurrentImage;
    private Bitmap[] mBitmapChips = new Bitmap[0];
    /**
     * Posted on the main looper by gameReady; the cells ignore touches until it sets mGaming.
     */
    private final Runnable mStartGaming = () -> {
        mActivity.showGamingView();
        mGaming = true;
        UpdateTitleTimer.getInstance().startTimer();
    };

    public static GameManager getInstance() {
        return INSTANCE;
    }

    public void setMainActivityContext(SwapPuzzleActivity activity) {
        mActivity = activity;
    }

    public int getmDiff() {
        return mDiff;
    }

    public void setmDiff(int diff) {
        mDiff = diff;
    }

    public void setScreenPixel(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    private int side() {
        return Math.min(mScreenWidth, mScreenHeight);
    }

    public void setCurrentImageFromResource(int id) {
        mCurrentImage = Util.loadImage(mActivity, id, side(), side());
    }

    public void setCurrentImageFromUri(Uri uri) {
        mCurrentImage = Util.loadImage(mActivity, uri, side(), side());
    }

    public Bitmap getCurrentImage() {
        return mCurrentImage;
    }

    public void splitBitmap() {
        // Chips are row-major, chip i * mDiff + j being row i, column j; a 900px picture at mDiff
        // 3 gives 300px chips, and leftover pixels past a multiple of mDiff are not used.
        int width = mCurrentImage.getWidth() / mDiff, height = mCurrentImage.getHeight() / mDiff;
        mBitmapChips = new Bitmap[mDiff * mDiff];
        for (int i = 0; i < mDiff; i++) {
            for (int j = 0; j < mDiff; j++) {
                mBitmapChips[i * mDiff + j] = Bitmap.createBitmap(mCurrentImage, j * width, i * height, width, height);
            }
        }
    }

    public Bitmap getBitmapChip(int i) {
        return mBitmapChips[i];
    }

    public boolean isGaming() {
        return mGaming;
    }

    public void gameReady() {
        mGaming = false;
        mActivity.showGameView(mCurrentImage);
        // Dropping a pending start first means a second gameReady restarts the one-second wait
        // instead of starting play twice.
        mHandler.removeCallbacks(mStartGaming);
        mHandler.postDelayed(mStartGaming, 1000);
    }

    public void gameWin() {
        mGaming = false;
    }
}
