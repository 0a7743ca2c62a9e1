/*
 * Turns touches into drag steps for the activity, but only while GameManager reports play. Touch
 * points are moved from cell to table coordinates by adding the cell's and its row's left and top.
 * Down adds a floating copy centred under the finger, move drags it, and up asks for an exchange
 * at the drop point and then removes the copy. mBitmapIndex is only stored here, for the activity
 * to set and read.
 */
package app.game.pintu.swap.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.game.pintu.swap.GameManager;
import app.game.pintu.swap.SwapPuzzleActivity;

/**
 * A cell of the board; its id is its index. A drag carries its chip to the cell under the drop.
 */
@SuppressLint("ViewConstructor")
public class SwapPuzzleImageView extends ImageView {
    private int mBitmapIndex;

    public SwapPuzzleImageView(Context context) {
        super(context);
    }

    public int getmBitmapIndex() {
        return mBitmapIndex;
    }

    public void setmBitmapIndex(int bitmapIndex) {
        mBitmapIndex = bitmapIndex;
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!GameManager.getInstance().isGaming()) {
            // Returning false outside play leaves the touch to the parent views.
            return false;
        }
        SwapPuzzleActivity activity = (SwapPuzzleActivity) getContext();
        View row = (View) getParent();
        // A touch at (10, 20) in a cell at left 100, inside a row at top 200, maps to (110, 220).
        float x = event.getX() + getLeft() + row.getLeft(), y = event.getY() + getTop() + row.getTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activity.addFlowImageInGameView((int) x - getWidth() / 2, (int) y - getHeight() / 2, getId());
                break;
            case MotionEvent.ACTION_MOVE:
                activity.moveFlowImage(getId(), x, y);
                break;
            case MotionEvent.ACTION_UP:
                activity.exchangeImage(getId(), x, y, getWidth(), getHeight());
                activity.removeFlowImageFromGameView(getId());
                break;
        }
        return true;
    }
}
