/*
 * Splits a picture into a square grid of tappable pieces and shuffles them. reset builds one
 * ImageView child per piece in piece order and then shuffles only the cells array. onLayout places
 * each child by its current cell, so a swap just edits cells and requests a new layout. Normal
 * mode slides neighbours into the hidden gap; any other mode marks a first tapped piece and swaps
 * it with the second. changeBitmap must run before reset, which cuts the bitmap at the level and
 * mode set then; a move that restores every cell to its own piece calls activity.win.
 */
package app.game.pintu.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Random;

/**
 * Lays the pieces out on a square board; cells[c] is the piece in cell c. In Normal mode the last
 * piece stays hidden as the gap.
 */
public class PuzzleLayout extends ViewGroup {
    private SquarePuzzleActivity activity;
    private Bitmap bitmap;
    private int level = 3;
    private String mode = "Normal";
    /**
     * Always a permutation of the child indices, so cellOf finds every piece below the length.
     */
    private int[] cells = new int[0];
    /**
     * Piece picked by the first tap in swap mode, shown half transparent; null when none is
     * picked.
     */
    private View marked;
    private final Random random = new Random();

    public PuzzleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(SquarePuzzleActivity activity) {
        this.activity = activity;
    }

    public void changeBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void changeMode(String mode) {
        this.mode = mode;
    }

    public void reset() {
        removeAllViews();
        marked = null;
        // Pieces are square, sized from the bitmap width: a 300px bitmap at level 3 gives 100px
        // pieces, piece i cut from column i % level and row i / level.
        int count = level * level, size = bitmap.getWidth() / level;
        cells = new int[count];
        for (int i = 0; i < count; i++) {
            ImageView piece = new ImageView(getContext());
            piece.setScaleType(ImageView.ScaleType.FIT_XY);
            piece.setImageBitmap(Bitmap.createBitmap(bitmap, i % level * size, i / level * size, size, size));
            piece.setOnClickListener(this::onPieceClick);
            addView(piece);
            cells[i] = i;
        }
        boolean normal = mode.equals("Normal");
        if (normal) {
            getChildAt(count - 1).setVisibility(INVISIBLE);
        }
        // Shuffling repeats while the board is still in solved order, so a new game never starts
        // solved.
        do {
            for (int k = 0; k < count * 20; k++) {
                if (normal) {
                    // Steps the gap right, left, down or up at random; near rejects steps off the
                    // board or across a row end, so only legal slides happen and the puzzle stays
                    // solvable.
                    int gap = cellOf(count - 1), cell = gap + new int[]{1, -1, level, -level}[random.nextInt(4)];
                    if (near(gap, cell)) {
                        swap(gap, cell);
                    }
                } else {
                    // Swap mode trades cell k % count with a random cell, since pieces may go
                    // anywhere.
                    swap(k % count, random.nextInt(count));
                }
            }
        } while (solved());
    }

    private void onPieceClick(View view) {
        // The child index is the piece number; cellOf finds the cell that piece sits in now.
        int cell = cellOf(indexOfChild(view));
        if (mode.equals("Normal")) {
            int gap = cellOf(cells.length - 1);
            // Taps on pieces not beside the gap are ignored.
            if (!near(gap, cell)) {
                return;
            }
            swap(gap, cell);
        } else if (marked == null) {
            marked = view;
            view.setAlpha(0.5f);
            return;
        } else {
            // Tapping the marked piece again swaps its cell with itself, which only unmarks it.
            swap(cellOf(indexOfChild(marked)), cell);
            marked.setAlpha(1);
            marked = null;
        }
        if (solved()) {
            activity.win();
        }
    }

    /**
     * Linear search through cells, so it costs up to count steps per call.
     */
    private int cellOf(int piece) {
        int cell = 0;
        while (cells[cell] != piece) {
            cell++;
        }
        return cell;
    }

    private boolean near(int a, int b) {
        int d = Math.abs(a - b);
        // Neighbours differ by level (one row apart) or by 1 within the same row: at level 3,
        // cells 2 and 3 differ by 1 but lie in rows 0 and 1, so they are not neighbours. Only b is
        // bounds-checked, because every caller passes a from cellOf.
        return b >= 0 && b < cells.length && (d == level || d == 1 && a / level == b / level);
    }

    private void swap(int a, int b) {
        int piece = cells[a];
        cells[a] = cells[b];
        cells[b] = piece;
        requestLayout();
    }

    private boolean solved() {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != i) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The board takes the smaller offered side, trimmed to a multiple of level: 1000 by 800 at
        // level 3 gives 266px cells and a 798px board.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec)) / level;
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        measureChildren(spec, spec);
        setMeasuredDimension(size * level, size * level);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = getMeasuredWidth() / level;
        for (int c = 0; c < cells.length; c++) {
            // Child cells[c] goes to column c % level, row c / level.
            getChildAt(cells[c]).layout(c % level * size, c / level * size, c % level * size + size, c / level * size + size);
        }
    }
}
