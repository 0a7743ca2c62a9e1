package app.game.link.swaplink.core;

import app.game.link.swaplink.LinkActivity;
import app.game.link.swaplink.LinkConstant;
import app.tools.filemanager.R;

import java.util.Random;

/**
 * The round on an 8 by 8 board of imageNum kinds, played on the UI thread. The renderer reads cells,
 * selected and version under this object's lock.
 */
public class ControlCenter {
    public static final int SIZE = 8;
    private static final ControlCenter INSTANCE = new ControlCenter();

    public int imageResId = R.drawable.animal, imageNum = 8;
    public final int[] cells = new int[SIZE * SIZE];
    public int selected = -1, version;
    private int score, life;
    private LinkActivity activity;
    private final Random random = new Random();

    public static ControlCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void init(LinkActivity activity) {
        this.activity = activity;
        score = 0;
        life = LinkConstant.LIFE_NUM;
        selected = -1;
        for (int i = 0; i < cells.length; i++) {
            do {
                cells[i] = random.nextInt(imageNum);
            } while (i % SIZE > 1 && cells[i] == cells[i - 1] && cells[i] == cells[i - 2]
                    || i >= 2 * SIZE && cells[i] == cells[i - SIZE] && cells[i] == cells[i - 2 * SIZE]);
        }
        version++;
    }

    /**
     * A touch selects a cell; a touch on a neighbour of the selected cell swaps the two.
     */
    public synchronized void touch(int cell) {
        int other = selected;
        selected = cell;
        version++;
        if (other < 0 || Math.abs(other / SIZE - cell / SIZE) + Math.abs(other % SIZE - cell % SIZE) != 1) {
            return;
        }
        selected = -1;
        swap(other, cell);
        if (!clearLines()) {
            swap(other, cell);
            activity.updateLife(--life);
            if (life <= 0) {
                activity.gameOver();
            }
            return;
        }
        while (clearLines()) {
        }
        activity.updateScore(score);
    }

    private void swap(int a, int b) {
        int kind = cells[a];
        cells[a] = cells[b];
        cells[b] = kind;
    }

    // Clears every line of three or more, lets the cells above fall and fills the top with new ones.
    private boolean clearLines() {
        boolean[] line = new boolean[cells.length];
        for (int i = 0; i < cells.length; i++) {
            for (int step : new int[]{1, SIZE}) {
                int j = i + step, k = j + step;
                if ((step == SIZE || i % SIZE < SIZE - 2) && k < cells.length && cells[i] == cells[j] && cells[i] == cells[k]) {
                    line[i] = line[j] = line[k] = true;
                }
            }
        }
        int count = 0;
        for (int col = 0; col < SIZE; col++) {
            int to = cells.length - SIZE + col;
            for (int i = to; i >= 0; i -= SIZE) {
                if (line[i]) {
                    count++;
                } else {
                    cells[to] = cells[i];
                    to -= SIZE;
                }
            }
            for (; to >= 0; to -= SIZE) {
                cells[to] = random.nextInt(imageNum);
            }
        }
        score += count;
        return count > 0;
    }
}
