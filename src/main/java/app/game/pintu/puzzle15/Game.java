/*
 * All state is static and read by GameSurface. setPuzzle15Pref must be called before newGame,
 * which reads the size, mode and blind flag from the prefs and deals a board that is solvable but
 * not already solved. slide applies a player's move and counts it. The clock keeps the stopped
 * milliseconds in time and, while running, the uptime it started at in start; GameSurface sets
 * start on the first move, and stopClock folds the running part into time.
 */
package app.game.pintu.puzzle15;

import android.os.SystemClock;

import java.util.Random;

/**
 * The board, moves and clock of the current game. Tiles are numbered from 1 by index y * w + x; 0 is the gap.
 */
public class Game {
    private static final Random random = new Random();
    private static Puzzle15Pref pref;
    static int w, h, mode, gap, moves;
    static int[] tiles;
    static boolean blind;
    static long time, start;

    public static void setPuzzle15Pref(Puzzle15Pref puzzle15Pref) {
        pref = puzzle15Pref;
    }

    public static int getMoves() {
        return moves;
    }

    public static long getTime() {
        // While running, the elapsed time is time plus the run since start: time 5000, start
        // 100000 and an uptime of 103000 give 8000 ms.
        return start == 0 ? time : time + SystemClock.uptimeMillis() - start;
    }

    static void stopClock() {
        time = getTime();
        start = 0;
    }

    static void newGame() {
        w = pref.gameWidth;
        h = pref.gameHeight;
        mode = pref.gameMode;
        blind = pref.hardMode;
        int n = w * h;
        tiles = new int[n];
        do {
            for (int i = 0; i < n; i++) {
                // The solved layout is 1 to n - 1 in order with the gap, 0, last.
                tiles[i] = (i + 1) % n;
            }
            gap = n - 1;
            if (mode == 0) {
                for (int i = 0; i < n * 4; i++) {
                    // Alternates random slides along the gap's row and along its column, 4n slides
                    // in all. Only legal moves are made, so the result is always solvable; a pick
                    // that lands on the gap's own cell moves nothing.
                    slide(i % 2 == 0 ? random.nextInt(w) : gap % w, i % 2 == 0 ? gap / w : random.nextInt(h));
                }
            } else {
                for (int i = n - 1; i > 0; i--) {
                    swap(i, random.nextInt(i + 1));
                }
                int parity = 0;
                for (int i = 0; i < n; i++) {
                    if (tiles[i] == 0) {
                        gap = i;
                        parity += w - 1 - i % w + h - 1 - i / w;
                    }
                    for (int j = i + 1; j < n; j++) {
                        // Counts inversions with each tile v ranked as v - 1 and the gap ranked
                        // last, n - 1; the gap's distance from the bottom-right corner is added in
                        // the line above. The layout is solvable when this total is even.
                        parity += (tiles[i] + n - 1) % n > (tiles[j] + n - 1) % n ? 1 : 0;
                    }
                }
                if (parity % 2 != 0) {
                    // Swapping two tiles that are not the gap flips the parity. Cells 0 and 1 are
                    // used unless the gap is among them, in which case 2 and 3 are; this needs at
                    // least four cells.
                    swap(gap < 2 ? 2 : 0, gap < 2 ? 3 : 1);
                }
            }
        } while (solved());
        moves = 0;
        time = 0;
        start = 0;
    }

    private static void swap(int a, int b) {
        int t = tiles[a];
        tiles[a] = tiles[b];
        tiles[b] = t;
    }

    /**
     * Slides the tile at x, y and those between it and the gap into the gap, a move each; returns the tiles moved.
     */
    static int slide(int x, int y) {
        // step points from the gap toward the tapped tile. With w = 4 and the gap at 15, a tap on
        // (1, 3) gives step -1: the tiles at 14 and 13 shift right, the gap ends at 13, and k is
        // 2.
        int gx = gap % w, gy = gap / w, step = x == gx ? (y > gy ? w : -w) : (x > gx ? 1 : -1), k = 0;
        if (x != gx && y != gy) {
            // A tile outside the gap's row and column cannot move. Tapping the gap itself also
            // returns 0, because the loop ends at once.
            return 0;
        }
        for (int target = y * w + x; gap != target; gap += step, k++) {
            tiles[gap] = tiles[gap + step];
        }
        tiles[gap] = 0;
        moves += k;
        return k;
    }

    static boolean solved() {
        // The last cell needs no check: once the first n - 1 cells hold 1 to n - 1, the last can
        // only hold 0.
        for (int i = 0; i < tiles.length - 1; i++) {
            if (tiles[i] != i + 1) {
                return false;
            }
        }
        return true;
    }
}
