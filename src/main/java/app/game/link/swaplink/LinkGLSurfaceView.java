/*
 * Renders ControlCenter's 8 by 8 board through OpenGL ES 1. On the GL thread, whenever
 * ControlCenter.version has changed, it repaints every cell into the board bitmap from the strip's
 * tiles under the center's lock, uploads the bitmap as the texture, and draws one quad over the
 * whole view each frame. Touches arrive on the UI thread and go to ControlCenter.touch as cell
 * indexes. The version counter is the only signal passed between the two threads.
 */
package app.game.link.swaplink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import app.game.link.swaplink.core.ControlCenter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the board on a Bitmap with the strip's tiles and shows it as one texture; a touch goes to
 * the cell under it.
 */
public class LinkGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Each cell takes 64 pixels, so the board bitmap is 512 by 512, a power-of-two size, which
     * OpenGL ES 1 texture support may require.
     */
    private static final int CELL = 64, SIZE = ControlCenter.SIZE;
    private final ControlCenter center = ControlCenter.getInstance();
    private final Bitmap strip, board = Bitmap.createBitmap(CELL * SIZE, CELL * SIZE, Bitmap.Config.ARGB_8888);
    /**
     * The corners run bottom-left, bottom-right, top-left, top-right, in triangle-strip order.
     * Their texture coordinates flip t, so the bitmap's first row, uploaded at t = 0, shows at the
     * top.
     */
    private final FloatBuffer vertices = buffer(-1, -1, 1, -1, -1, 1, 1, 1), texture = buffer(0, 1, 1, 1, 0, 0, 1, 0);
    private final Paint paint = new Paint();
    /**
     * The version last uploaded as the texture.
     */
    private int drawn;

    public LinkGLSurfaceView(Context context) {
        super(context);
        // The strip is decoded once, so a later change to imageResId does not reach this view.
        strip = BitmapFactory.decodeResource(getResources(), center.imageResId);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.YELLOW);
        setRenderer(this);
    }

    private static FloatBuffer buffer(float... values) {
        // GL pointer calls need direct buffers in native byte order, 4 bytes per float;
        // position(0) makes GL read from the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A square view keeps the cells square and gives both axes the same scale for touches.
        int size = Math.min(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales the touch to cells: at width 640, x = 100 gives 100 * 8 / 640 = 1.25, so column
        // 1.
        int col = (int) (event.getX() * SIZE / getWidth()), row = (int) (event.getY() * SIZE / getHeight());
        if (event.getAction() == MotionEvent.ACTION_DOWN && col >= 0 && col < SIZE && row >= 0 && row < SIZE) {
            center.touch(row * SIZE + col);
        }
        return true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] id = new int[1];
        gl.glGenTextures(1, id, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, id[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture);
        // A new surface brings a new GL context and texture, so drawn is set one behind the
        // version to force a repaint and upload on the first frame.
        drawn = center.version - 1;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // ControlCenter's methods are synchronized on the object, so holding its lock keeps a
        // touch from changing cells halfway through a repaint.
        synchronized (center) {
            if (drawn != center.version) {
                drawn = center.version;
                Canvas canvas = new Canvas(board);
                // Clears to transparent so nothing from the last paint shows through.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // Each kind is one equal slice of the strip: a strip 512 wide with 8 kinds gives
                // slices 64 wide, and kind 3 spans x 192 to 256.
                int tile = strip.getWidth() / center.imageNum;
                for (int i = 0; i < center.cells.length; i++) {
                    int x = i % SIZE * CELL, y = i / SIZE * CELL, kind = center.cells[i] * tile;
                    canvas.drawBitmap(strip, new Rect(kind, 0, kind + tile, strip.getHeight()), new Rect(x, y, x + CELL, y + CELL), null);
                    if (i == center.selected) {
                        // Inset 2 pixels so the 4-pixel stroke stays inside the cell.
                        canvas.drawRect(x + 2, y + 2, x + CELL - 2, y + CELL - 2, paint);
                    }
                }
                // Uploads to the one texture bound in onSurfaceCreated.
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, board, 0);
            }
        }
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // Four vertices as a strip make the two triangles that fill the view.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
}
