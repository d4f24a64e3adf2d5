// Stand-in for the device's OpenGL ES (GL10), which Robolectric does not have: it draws nothing.
package com.evmelor.tatala.stubs;

import android.graphics.Bitmap;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL10 that draws nothing: glGenTextures hands out ids 1, 2, ...; glGetError answers 0; each
 * glDrawArrays is kept with the current translation, scale and rotation and either the colour or
 * the bound texture's id and region in texture pixels. The last complete frame is kept.
 */
public class RecordingGL implements InvocationHandler {

    /** One glDrawArrays: the centre (the translation), size, scale, rotation and colour or texture. */
    public static class Draw {
        public float x, y, width, height, scaleX, scaleY, rotation;
        /** r, g, b, a; null for a textured draw. */
        public float[] color;
        public int texture;
        /** x, y, width, height in texture pixels; null for a coloured draw. */
        public int[] region;

        @Override
        public String toString() {
            String what = color != null
                    ? String.format("colour %.2f,%.2f,%.2f,%.2f", color[0], color[1], color[2], color[3])
                    : "texture " + texture + " region "
                    + (region == null ? "?" : region[0] + "," + region[1] + " " + region[2] + "x" + region[3]);
            return String.format("centre %.1f,%.1f size %.0fx%.0f scale %.2f,%.2f rotation %.1f %s",
                    x, y, width, height, scaleX, scaleY, rotation, what);
        }
    }

    private static final ThreadLocal<RecordingGL> CURRENT = new ThreadLocal<RecordingGL>();

    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, this);
    /** The last glViewport: x, y, width, height. */
    public volatile int[] viewport;
    /** Every id given to glDeleteTextures, in order. */
    public final List<Integer> deleted = new CopyOnWriteArrayList<Integer>();

    private final Map<Integer, int[]> textureSizes = new HashMap<Integer, int[]>();
    private int nextId = 1;
    private int bound;
    private boolean texCoordArray;
    private FloatBuffer vertex, texCoord;
    private int vertexSize, texCoordSize;
    private float[] color = {1, 1, 1, 1}, translate = {0, 0}, scale = {1, 1};
    private float rotation;
    private List<Draw> frame = new ArrayList<Draw>();
    private volatile List<Draw> lastFrame = new ArrayList<Draw>();
    private volatile int frames;

    /** The draws of the last complete frame, back to front. */
    public List<Draw> lastFrame() {
        return lastFrame;
    }

    public int frames() {
        return frames;
    }

    /** Waits until the stand-in has drawn the given number of frames. */
    public void awaitFrame(int frame) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (frames < frame) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the GL stand-in stopped at frame " + frames);
            }
            Thread.sleep(1);
        }
    }

    /** Makes this the GL of the calling thread, as EGL makes a context current. */
    void makeCurrent() {
        CURRENT.set(this);
    }

    public void endFrame() {
        lastFrame = frame;
        frame = new ArrayList<Draw>();
        frames++;
    }

    /** GLUtils.texImage2D: the bound texture takes the bitmap's size. */
    static void texImage2D(Bitmap bitmap) {
        RecordingGL current = CURRENT.get();
        if (current != null) {
            current.textureSizes.put(current.bound, new int[]{bitmap.getWidth(), bitmap.getHeight()});
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] a) {
        switch (method.getName()) {
            case "glGenTextures":
                for (int i = 0; i < (int) a[0]; i++) {
                    ((int[]) a[1])[(int) a[2] + i] = nextId++;
                }
                break;
            case "glDeleteTextures":
                IntBuffer ids = (IntBuffer) a[1];
                for (int i = 0; i < (int) a[0]; i++) {
                    deleted.add(ids.get(ids.position() + i));
                }
                break;
            case "glViewport":
                viewport = new int[]{(int) a[0], (int) a[1], (int) a[2], (int) a[3]};
                break;
            case "glBindTexture":
                bound = (int) a[1];
                break;
            case "glEnableClientState":
            case "glDisableClientState":
                if ((int) a[0] == GL10.GL_TEXTURE_COORD_ARRAY) {
                    texCoordArray = method.getName().equals("glEnableClientState");
                }
                break;
            case "glVertexPointer":
                vertexSize = (int) a[0];
                vertex = (FloatBuffer) a[3];
                break;
            case "glTexCoordPointer":
                texCoordSize = (int) a[0];
                texCoord = (FloatBuffer) a[3];
                break;
            case "glColor4f":
                color = new float[]{(float) a[0], (float) a[1], (float) a[2], (float) a[3]};
                break;
            case "glTranslatef":
                translate = new float[]{(float) a[0], (float) a[1]};
                break;
            case "glScalef":
                scale = new float[]{(float) a[0], (float) a[1]};
                break;
            case "glRotatef":
                rotation = (float) a[0];
                break;
            case "glDrawArrays":
                frame.add(draw((int) a[1], (int) a[2]));
                break;
        }
        Class<?> type = method.getReturnType();
        return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
    }

    private Draw draw(int first, int count) {
        Draw d = new Draw();
        d.x = translate[0];
        d.y = translate[1];
        d.scaleX = scale[0];
        d.scaleY = scale[1];
        d.rotation = rotation;
        float[] box = bounds(vertex, vertexSize, first, count);
        d.width = box[2] - box[0];
        d.height = box[3] - box[1];
        if (!texCoordArray) {
            d.color = color;
            return d;
        }
        d.texture = bound;
        int[] size = textureSizes.get(bound);
        if (size != null) {
            float[] uv = bounds(texCoord, texCoordSize, first, count);
            int left = (int) Math.floor(uv[0] * size[0]);
            int top = (int) Math.floor(uv[1] * size[1]);
            d.region = new int[]{left, top,
                    (int) Math.ceil(uv[2] * size[0]) - left, (int) Math.ceil(uv[3] * size[1]) - top};
        }
        return d;
    }

    /** min x, min y, max x, max y of the first two coordinates of each vertex. */
    private static float[] bounds(FloatBuffer b, int size, int first, int count) {
        float[] r = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = first; i < first + count; i++) {
            for (int k = 0; k < 2; k++) {
                float v = b.get(b.position() + i * size + k);
                r[k] = Math.min(r[k], v);
                r[k + 2] = Math.max(r[k + 2], v);
            }
        }
        return r;
    }
}
