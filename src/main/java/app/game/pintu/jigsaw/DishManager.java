/*
 * initNewGame keeps the picture, shows a faint copy of it in the dish, and listens there for
 * dropped pieces. A drop reads the piece index from the clip data, which DragImageView sets, and
 * works out the cell under the drop point. Only a piece dropped on its own cell is copied in full
 * into the board, followed by an ImageMoveEvent; after level * level such drops a GameWinEvent is
 * posted. A drop on any other cell changes nothing.
 */
package app.game.pintu.jigsaw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import app.game.pintu.jigsaw.event.GameWinEvent;
import app.game.pintu.jigsaw.event.ImageMoveEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The board: shows the picture faint and draws each piece dropped on its own cell.
 */
public class DishManager {
    public static final int DISH_WIDTH = 240;
    public static final int DISH_HEIGHT = 240;

    private final int level;
    private Bitmap bitmap, board;
    /**
     * Counts the correct drops; the win check compares it with level * level.
     */
    private int placed;

    public DishManager(Context context, int level) {
        this.level = level;
    }

    public void initNewGame(Bitmap bitmap, ImageView dish) {
        this.bitmap = bitmap;
        board = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint faint = new Paint();
        // An alpha of 60 out of 255 draws the whole picture as a faint guide.
        faint.setAlpha(60);
        new Canvas(board).drawBitmap(bitmap, 0, 0, faint);
        dish.setImageBitmap(board);
        dish.setOnDragListener((view, event) -> {
            if (event.getAction() == DragEvent.ACTION_DROP) {
                drop(view, event);
            }
            // Returning true for every event, ACTION_DRAG_STARTED included, keeps the view
            // receiving the rest of the drag, the drop among it.
            return true;
        });
    }

    private void drop(View dish, DragEvent event) {
        int index = Integer.parseInt(event.getClipData().getItemAt(0).getText().toString());
        // Row-major cell under the drop: level 3 in a 300 by 300 view with a drop at (250, 120)
        // gives row 1, column 2, so cell 5.
        int cell = (int) (event.getY() * level / dish.getHeight()) * level + (int) (event.getX() * level / dish.getWidth());
        if (cell != index) {
            return;
        }
        int w = board.getWidth() / level, h = board.getHeight() / level, x = index % level * w, y = index / level * h;
        Rect rect = new Rect(x, y, x + w, y + h);
        // The board is the same size as the picture, so the same rect serves as source and target.
        new Canvas(board).drawBitmap(bitmap, rect, rect, null);
        dish.invalidate();
        EventBus.getDefault().post(new ImageMoveEvent(index));
        if (++placed == level * level) {
            EventBus.getDefault().post(new GameWinEvent());
        }
    }

    public void recycle() {
        // Recycles only the board; the picture given to initNewGame is not recycled here.
        board.recycle();
    }
}
