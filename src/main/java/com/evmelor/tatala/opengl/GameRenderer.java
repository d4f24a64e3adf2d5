/*
 * Draws one frame on the GL thread for each update. onDrawFrame blocks until updateComplete
 * reports that the update thread has filled the draw queue, lets the engine draw, then calls
 * drawComplete so the queue is cleared and the update thread can go on. onSurfaceChanged fits the
 * world into the surface with letterboxing and a y-down orthographic projection. When profiling is
 * on, each frame is split into draw time and buffer-swap time.
 */
package com.evmelor.tatala.opengl;

import android.graphics.RectF;
import android.opengl.GLU;

import com.evmelor.tatala.Engine;
import com.evmelor.tatala.graphics.RenderSystem;
import com.evmelor.tatala.util.Debug;
import com.evmelor.tatala.util.ProfileRecorder;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements MyGLSurfaceView.MyRenderer {

    private Engine engine;
    private AtomicBoolean drawQueueUpdated;
    private Object drawLock;
    private RectF viewportDimension = new RectF();

    public GameRenderer(Engine engine) {
        this.engine = engine;
        drawLock = new Object();
        drawQueueUpdated = new AtomicBoolean(false);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        if (engine.getParams().isPerfProfilingEnabled()) {
            // The first frame's stops have no start yet, so they are ignored until it starts.
            ProfileRecorder.getInstance().resetAll();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int surfaceWidth, int surfaceHeight) {
        Debug.d("onSurfaceChanged w:" + surfaceWidth + ",h:" + surfaceHeight);
        Engine.EngineParams options = this.engine.getParams();
        float gameWidth = options.getWorldWidth();
        float gameHeight = options.getWorldHeight();
        Debug.d("engine option w:" + gameWidth + ",h:" + gameHeight);

        // The smaller ratio keeps the whole world visible; a 1080×1920 surface with a 480×800
        // world gives scaleX 2.25 and scaleY 2.4, so scale is 2.25.
        float scaleX = surfaceWidth / gameWidth;
        float scaleY = surfaceHeight / gameHeight;
        float scale = scaleX > scaleY ? scaleY : scaleX;
        Debug.d("scaleX:" + scaleX + ",scaleY:" + scaleY + ",scale:" + scale);

        int viewportWidth, viewportHeight;
        if (scaleX > scaleY) {   // extend left & right
            viewportWidth = (int) (gameWidth * scale);
            viewportHeight = surfaceHeight;
        } else {
            // In that example the viewport is 1080 wide and (int)(800 × 2.25) = 1800 high, with
            // bars above and below.
            viewportWidth = surfaceWidth;
            viewportHeight = (int) (gameHeight * scale);
        }

        int viewportX = (surfaceWidth - viewportWidth) / 2;
        // This centres the viewport: (1920 − 1800) / 2 = 60 pixels of bar at the top and at the
        // bottom.
        int viewportY = (surfaceHeight - viewportHeight) / 2;

        Debug.d("viewport x:" + viewportX + ",y:" + viewportY + ",w:" + viewportWidth + ",h:" + viewportHeight);
        // Sets the current view port to the new size.
        gl.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Bottom is gameHeight and top is 0, so world y grows downward and world units map onto
        // the viewport whatever its pixel size.
        GLU.gluOrtho2D(gl, 0, gameWidth, gameHeight, 0);
        viewportDimension.set(viewportX, viewportY, viewportX + viewportWidth, viewportY + viewportHeight);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        boolean profiling = engine != null && engine.getParams().isPerfProfilingEnabled();
        ProfileRecorder recorder = ProfileRecorder.getInstance();
        if (profiling) {
            // The previous frame ends here; the time since its draw was spent swapping buffers.
            recorder.stop(ProfileRecorder.PROFILE_SWAP_BUFFERS);
            recorder.stop(ProfileRecorder.PROFILE_FRAME);
            recorder.endFrame();
            recorder.start(ProfileRecorder.PROFILE_FRAME);
        }
        synchronized (drawLock) {
            // The flag records the signal, not the wait: if updateComplete ran earlier the loop
            // falls straight through, and a spurious wakeup or an interrupt just waits again.
            while (!drawQueueUpdated.get()) {
                try {
                    drawLock.wait();
                } catch (InterruptedException e) {
                }
            }
            // The flag is cleared under the lock so the next frame blocks until the next update is
            // reported.
            drawQueueUpdated.set(false);
        }
        synchronized (this) {
            if (engine != null) {
                if (profiling) {
                    recorder.start(ProfileRecorder.PROFILE_DRAW);
                }
                engine.onGLDraw(gl);
                if (profiling) {
                    recorder.stop(ProfileRecorder.PROFILE_DRAW);
                }
            }
            // This runs even when engine is null, so the update thread is still released.
            RenderSystem.getInstance().drawComplete();
        }
        if (profiling) {
            recorder.start(ProfileRecorder.PROFILE_SWAP_BUFFERS);
        }
    }

    public void updateComplete() {
        // Setting the flag and notifying under the same lock as the wait means the signal cannot
        // slip in between the check and wait().
        synchronized (drawLock) {
            drawQueueUpdated.set(true);
            drawLock.notifyAll();
        }
    }

    public RectF getViewportDimension() {
        return viewportDimension;
    }
}
