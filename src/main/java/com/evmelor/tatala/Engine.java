/*
 * Runs the game loop. A separate update thread advances input and the scene, while the renderer
 * calls onGLDraw to clear the screen and draw RenderSystem's queue. The thread and the render side
 * take turns: it waits until drawComplete is called, runs one update, then reports updateComplete
 * to RenderSystem. start registers the renderer, the thread and input with the singletons. stop
 * ends the thread, clears those registrations and drops all textures. EngineParams carries the
 * world size, fullscreen flag and profiling switch chosen before start.
 */
package com.evmelor.tatala;

import android.content.Context;

import com.evmelor.tatala.entity.Scene;
import com.evmelor.tatala.graphics.RenderSystem;
import com.evmelor.tatala.opengl.GameRenderer;
import com.evmelor.tatala.opengl.MyGLSurfaceView;
import com.evmelor.tatala.opengl.TextureSystem;
import com.evmelor.tatala.util.ProfileRecorder;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

public class Engine {

    private static final boolean USE_UPDATE_THREAD = true;

    protected EngineParams params;

    protected Context context;

    protected Scene scene;

    private UpdateThread updateThread;

    private long lastUpdateTime;

    public Engine(EngineParams params, Context context) {
        this.params = params;
        this.context = context;
    }

    public void start(MyGLSurfaceView surfaceView, GameRenderer gameRenderer) {
        lastUpdateTime = System.currentTimeMillis();

        RenderSystem.getInstance().setRenderer(gameRenderer);
        setupUpdateMechanism(surfaceView, gameRenderer);
        InputSystem.getInstance().setup(this, gameRenderer);
    }

    public void stop() {
        if (null != updateThread) {
            // finish sets a flag, which the loop checks at the top of each pass, and wakes the
            // thread if it waits for a draw.
            updateThread.finish();
        }

        TextureSystem.getInstance().clearAll();
        RenderSystem.getInstance().setRenderer(null);
        InputSystem.getInstance().setup(null, null);
    }

    public EngineParams getParams() {
        return params;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public void onUpdate() {
        long now = System.currentTimeMillis();
        // Milliseconds since the previous update, or since start on the first pass; updates at
        // 1000 and 1016 ms give 16. The int cast wraps for gaps beyond Integer.MAX_VALUE ms.
        int milliElapsed = (int) (now - lastUpdateTime);
        lastUpdateTime = now;

        // Pending touches are swapped in before the scene update, so this pass sees the touches
        // that arrived since the last one.
        InputSystem.getInstance().update();

        if (null != scene) {
            // The scene is the root of the tree, so it gets a null parent.
            scene.update(milliElapsed, null);
        }
    }

    public void onGLDraw(GL10 gl) {

        gl.glClearColor(0, 0, 0, 0);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_BLEND);
        TextureSystem.getInstance().update(context, gl);

        // -- draw objects begin -- //
        List<RenderSystem.Drawable> drawQueue = RenderSystem.getInstance()
                .getDrawQueue();
        // Walks the queue from last to first, so the first entry is drawn last and, with blending
        // on, ends up on top.
        for (int i = drawQueue.size() - 1; i >= 0; --i) {
            RenderSystem.Drawable o = drawQueue.get(i);
            o.onDraw(gl);
        }
        // -- draw objects end -- //

        gl.glDisable(GL10.GL_BLEND);
    }

    private void setupUpdateMechanism(MyGLSurfaceView surfaceView, GameRenderer gameRenderer) {
        updateThread = new UpdateThread();
        RenderSystem.getInstance().setUpdateThread(updateThread);
        updateThread.start();
    }

    private Engine() {
        // can't be constructed without valid parameters.
    }

    private class UpdateRunnable implements Runnable {
        @Override
        public void run() {
            onUpdate();
            RenderSystem.getInstance().updateComplete();
        }
    }

    class UpdateThread extends Thread implements IUpdateThread {

        private volatile boolean finished;

        private Object updateLock = new Object();

        /**
         * Starts true so the first pass updates at once instead of waiting for a draw.
         */
        private AtomicBoolean drawComplete = new AtomicBoolean(true);

        public UpdateThread() {
            finished = false;
        }

        public void finish() {
            finished = true;
            // Wakes the thread if it waits for a draw that a stopped renderer never sends.
            interrupt();
        }

        @Override
        public void drawComplete() {
            synchronized (updateLock) {
                drawComplete.set(true);
                updateLock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (!finished) {

                synchronized (updateLock) {
                    // The loop guards against spurious wakeups; an interrupt from finish ends the
                    // thread here.
                    while (!drawComplete.get()) {
                        try {
                            updateLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // Reset under the lock so the next pass waits again, giving one update per
                    // drawComplete call.
                    drawComplete.set(false);
                }

                // Read on every pass, so a change to the profiling flag takes effect while
                // running.
                boolean profiling = params.isPerfProfilingEnabled();
                if (profiling) {
                    ProfileRecorder.getInstance().start(ProfileRecorder.PROFILE_UPDATE);
                }
                onUpdate();
                if (profiling) {
                    ProfileRecorder.getInstance().stop(ProfileRecorder.PROFILE_UPDATE);
                }
                RenderSystem.getInstance().updateComplete();
            }

        }
    }

    public interface IUpdateThread {
        void drawComplete();
    }

    /**
     * Game settings that should be specified before starting the engine.
     */
    public static class EngineParams {

        private float worldWidth;
        private float worldHeight;
        private boolean isFullScreen;
        private boolean doPerfProfiling;

        /**
         * Defaults to fullscreen; profiling always starts off.
         */
        public EngineParams(float worldWidth, float worldHeight) {
            this(worldWidth, worldHeight, true);
        }

        public EngineParams(float worldWidth, float worldHeight,
                            boolean fullScreen) {
            this.worldWidth = worldWidth;
            this.worldHeight = worldHeight;
            this.isFullScreen = fullScreen;
            this.doPerfProfiling = false;
        }

        public float getWorldWidth() {
            return worldWidth;
        }

        public float getWorldHeight() {
            return worldHeight;
        }

        public boolean isFullScreen() {
            return isFullScreen;
        }

        public boolean isPerfProfilingEnabled() {
            return doPerfProfiling;
        }

        public void setPerfProfiling(boolean enable) {
            doPerfProfiling = enable;
        }

        private EngineParams() {
            this(1f, 1f);
        }
    }

}
