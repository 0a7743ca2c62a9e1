package app.game.link.linklink;

import java.util.ArrayList;

public class Level {
	public static final ArrayList<Level> LEVELS = new ArrayList<> ();
	
	static {
		// 4 by 4 up to 11 by 10, three seconds a cell
		for (int i = 0; i < 8; i++) {
			int rows = 4 + i, columns = 4 + i / 2 * 2;
			LEVELS.add (new Level (rows, columns, rows * columns * 3));
		}
	}
	
	// columns is even, so a board holds whole pairs
	public final int rows, columns, time;
	
	public Level (int rows, int columns, int time) {
		this.rows = rows;
		this.columns = columns;
		this.time = time;
	}
}
