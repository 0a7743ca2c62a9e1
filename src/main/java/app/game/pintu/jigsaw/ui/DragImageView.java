/*
 * The index given by setIndex is what DishManager compares with the drop cell, so it must be the
 * piece's row-major position in the grid.
 */
package app.game.pintu.jigsaw.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A piece of the strip: a touch starts a drag whose clip data carries the piece's index.
 */
@SuppressLint({"AppCompatCustomView", "ClickableViewAccessibility"})
public class DragImageView extends ImageView {
    private int index;

    public DragImageView(Context context) {
        super(context);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        // Only ACTION_DOWN starts a drag, and the touch is handled if the drag started; every
        // other action goes to ImageView's own handling.
        return startDrag(ClipData.newPlainText("index", String.valueOf(index)), new DragShadowBuilder(this), null, 0);
    }
}
