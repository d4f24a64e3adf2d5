/*
 * Shared hand-off between the update thread and the GL renderer. Drawables go into one queue
 * through scheduleDrawable, updateComplete wakes the renderer, which reads the queue, and
 * drawComplete empties the queue and releases the update thread. Drawable is the base of anything
 * drawn: a quad centred on its own origin that is placed, scaled and rotated before the subclass
 * draws it.
 */
package com.evmelor.tatala.graphics;

import com.evmelor.tatala.Engine;
import com.evmelor.tatala.opengl.GameRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RenderSystem {

    private GameRenderer renderer;
    private Engine.IUpdateThread updateThread;

    private List<Drawable> drawQueue;

    public static RenderSystem getInstance() {
        // The holder class loads on the first call, so the single instance is created lazily and
        // only once.
        return InstanceHolder.instance;
    }

    public void setRenderer(GameRenderer renderer) {
        this.renderer = renderer;
    }

    public void setUpdateThread(Engine.IUpdateThread updateThread) {
        this.updateThread = updateThread;
    }

    public void scheduleDrawable(Drawable d) {
        drawQueue.add(d);
    }

    public synchronized void updateComplete() {
        if (renderer != null) {
            renderer.updateComplete();
        }
    }

    public synchronized void drawComplete() {
        drawQueue.clear();
        if (updateThread != null) {
            updateThread.drawComplete();
        }
    }

    public List<Drawable> getDrawQueue() {
        return drawQueue;
    }

    public static abstract class Drawable {
        public float x;
        public float y;
        public float scaleX;
        public float scaleY;
        /**
         * scaleX and scaleY start at 0 unless they are set, which shrinks the quad to nothing.
         */
        public float rotation;

        protected float width;
        protected float height;
        protected FloatBuffer vertex;

        public Drawable(float width, float height) {
            this.width = width;
            this.height = height;

            ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4);     // float is 4 bytes, there are 12 values
            vbb.order(ByteOrder.nativeOrder());
            vertex = vbb.asFloatBuffer();

            // The corners are in triangle-strip order (-,+), (+,+), (-,-), (+,-), so a 100×50 quad
            // spans ±50 by ±25.
            float[] values = new float[]{
                    -width / 2, height / 2, 0.0f,
                    width / 2, height / 2, 0.0f,
                    -width / 2, -height / 2, 0.0f,
                    width / 2, -height / 2, 0.0f
            };
            vertex.put(values);
            vertex.position(0);  // reset position to 0
        }

        public void onDraw(GL10 gl) {
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glPushMatrix();
            // Loading the identity between push and pop makes each drawable's transform start
            // fresh and restores the matrix afterwards.
            gl.glLoadIdentity();

            doTransformation(gl);
            draw(gl);

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glPopMatrix();
        }

        protected void doTransformation(GL10 gl) {
            // GL applies these to the vertices in reverse order: rotate about the centre, then
            // scale, then move the centre to x + width/2, y + height/2; x 10 with width 100 puts
            // the centre at 60.
            gl.glTranslatef(x + width / 2, y + height / 2, 0);
            gl.glScalef(scaleX, scaleY, 1.0f);
            gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);    // rotate by value
        }

        abstract protected void draw(GL10 gl);
    }

    private RenderSystem() {
        drawQueue = new ArrayList<Drawable>();
    }

    private static class InstanceHolder {
        public static final RenderSystem instance = new RenderSystem();
    }
}
