/*
 * One static int-to-int score map shared across the app's classes.
 */
package app.game.solitaire;

import android.util.SparseIntArray;

public class SharedData {
    public static SparseIntArray scores = new SparseIntArray();
}
