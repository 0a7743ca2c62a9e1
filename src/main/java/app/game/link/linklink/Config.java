package app.game.link.linklink;

public class Config {
	public static float size, offsetX, offsetY;
	public static Level level;
	
	public static void initGameSize (float width, float height, Level level) {
		Config.level = level;
		// A free tile is kept on each side, where links may run.
		size = Math.min (width / (level.columns + 2), height / (level.rows + 2));
		offsetX = (width - size * level.columns) / 2;
		offsetY = (height - size * level.rows) / 2;
	}
}
