/*
 * DishManager posts this with the index of each correctly placed piece.
 */
package app.game.pintu.jigsaw.event;

public class ImageMoveEvent {
    private final int index;

    public ImageMoveEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
