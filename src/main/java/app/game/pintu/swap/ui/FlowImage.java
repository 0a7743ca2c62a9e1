package app.game.pintu.swap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The copy of a chip that follows the finger, see-through while selected.
 */
public class FlowImage extends ImageView {
    public FlowImage(Context context) {
        super(context);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setLocation(int x, int y) {
        setX(x);
        setY(y);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setAlpha(selected ? 0.6f : 1f);
    }
}
