/*
 * Stacks two layers in one frame: a picture view shown before play and a table of cell rows used
 * during play. Because the picture view is added second, it draws over the table.
 * showGameWillBeginView shows it and hides the table, and showGamingView takes it out of layout
 * with GONE. Rows are added and cleared on the table alone, and releaseBitmapResource drops the
 * picture view's bitmap.
 */
package app.game.pintu.swap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * The whole picture before a game, then the table of cells; floating images are added on top.
 */
public class GameView extends FrameLayout {
    private final ImageView mWillBeginView;
    private final TableLayout mGamingView;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGamingView = new TableLayout(context);
        mWillBeginView = new ImageView(context);
        addView(mGamingView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mWillBeginView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void showGameWillBeginView(Bitmap bitmap) {
        mWillBeginView.setImageBitmap(bitmap);
        mWillBeginView.setVisibility(VISIBLE);
        mGamingView.setVisibility(INVISIBLE);
    }

    public void showGamingView() {
        mWillBeginView.setVisibility(GONE);
        mGamingView.setVisibility(VISIBLE);
    }

    public void clearGamingView() {
        mGamingView.removeAllViews();
    }

    public void addItemToGamingView(TableRow row) {
        mGamingView.addView(row);
    }

    public void releaseBitmapResource() {
        mWillBeginView.setImageBitmap(null);
    }
}
