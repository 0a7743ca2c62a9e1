/*
 * Builds a random permutation of 0 to n - 1; an n of 0 gives an empty array.
 */
package app.game.pintu.jigsaw.utils;

import java.util.Random;

public class GlobalUtils {
    /**
     * 0 to n - 1 in random order.
     */
    public static int[] getRandomList(int n) {
        int[] list = new int[n];
        Random random = new Random();
        for (int i = 0; i < n; i++) {
            // Inside-out shuffle: i goes to a random slot j no higher than i, and the value there
            // moves up to slot i, or stays when j equals i.
            int j = random.nextInt(i + 1);
            list[i] = list[j];
            list[j] = i;
        }
        return list;
    }
}
