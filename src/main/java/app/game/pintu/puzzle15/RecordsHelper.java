package app.game.pintu.puzzle15;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The solved boards: width, height, mode, moves and time in milliseconds.
 */
public class RecordsHelper extends SQLiteOpenHelper {
    public RecordsHelper(Context context) {
        super(context, "puzzle15.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE records (width INTEGER, height INTEGER, mode INTEGER, moves INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void addRecord(int width, int height, int mode, int moves, long time) {
        getWritableDatabase().execSQL("INSERT INTO records VALUES (?, ?, ?, ?, ?)", new Object[]{width, height, mode, moves, time});
    }

    /**
     * The ten fastest records of a board size and mode, as time and moves.
     */
    public Cursor getRecords(int width, int height, int mode) {
        return getReadableDatabase().rawQuery("SELECT time, moves FROM records WHERE width = ? AND height = ? AND mode = ? ORDER BY time, moves LIMIT 10",
                new String[]{String.valueOf(width), String.valueOf(height), String.valueOf(mode)});
    }
}
