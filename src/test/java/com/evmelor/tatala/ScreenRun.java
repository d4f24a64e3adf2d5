package com.evmelor.tatala;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evmelor.tatala.stubs.GLSurfaceViewStandIn;
import com.evmelor.tatala.stubs.RecordingGL;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A screen built by Robolectric and drawn by the GL stand-in, as the app runs it. */
public class ScreenRun implements AutoCloseable {

    public final RecordingGL gl;
    private final ActivityController<? extends Activity> controller;

    public ScreenRun(Class<? extends Activity> screen, int surfaceWidth, int surfaceHeight) {
        GLSurfaceViewStandIn.surfaceWidth = surfaceWidth;
        GLSurfaceViewStandIn.surfaceHeight = surfaceHeight;
        controller = Robolectric.buildActivity(screen).setup();
        gl = GLSurfaceViewStandIn.of(controller.get());
    }

    public ScreenRun(Class<? extends Activity> screen) {
        this(screen, 1440, 960);
    }

    /** Waits for that many more frames and gives the last one's draws. */
    public List<RecordingGL.Draw> frameAfter(int frames) throws InterruptedException {
        gl.awaitFrame(gl.frames() + frames);
        return gl.lastFrame();
    }

    /** The draw of that width in the frame drawn that many frames on. */
    public RecordingGL.Draw drawAfter(int frames, float width) throws InterruptedException {
        for (RecordingGL.Draw d : frameAfter(frames)) {
            if (d.width == width) {
                return d;
            }
        }
        throw new AssertionError("nothing drawn " + width + " wide");
    }

    /** A touch at surface pixels, through the screen's dispatchTouchEvent. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Override
    public void close() {
        controller.pause().stop().destroy();
    }
}
