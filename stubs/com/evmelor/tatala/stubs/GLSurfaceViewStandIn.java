// Stand-in for the device's GL thread and surface (Robolectric has no GPU or EGL): a Robolectric shadow.
package com.evmelor.tatala.stubs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * setRenderer starts a daemon thread that plays the GL thread: once the view is attached it calls
 * onSurfaceCreated and onSurfaceChanged at surfaceWidth x surfaceHeight, then onDrawFrame with a
 * {@link RecordingGL} again and again, FRAME_MILLIS apart, advancing Robolectric's SystemClock as
 * much, until the view is detached.
 */
@Implements(GLSurfaceView.class)
public class GLSurfaceViewStandIn extends ShadowGLSurfaceView {

    public static final int FRAME_MILLIS = 16;

    public static volatile int surfaceWidth = 1440;
    public static volatile int surfaceHeight = 960;

    @RealObject
    private GLSurfaceView view;

    private final RecordingGL recorder = new RecordingGL();

    /** The recording GL that the renderer of the activity's GL view draws with. */
    public static RecordingGL of(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((GLSurfaceViewStandIn) Shadow.extract(content.getChildAt(0))).recorder;
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        Thread thread = new Thread(() -> run(renderer), "GLThread stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void run(GLSurfaceView.Renderer renderer) {
        try {
            while (!view.isAttachedToWindow()) {
                Thread.sleep(FRAME_MILLIS);
            }
            recorder.makeCurrent();
            renderer.onSurfaceCreated(recorder.gl, null);
            renderer.onSurfaceChanged(recorder.gl, surfaceWidth, surfaceHeight);
            while (view.isAttachedToWindow()) {
                renderer.onDrawFrame(recorder.gl);
                recorder.endFrame();
                ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MILLIS));
                Thread.sleep(FRAME_MILLIS);
            }
        } catch (InterruptedException e) {
            // the run ends
        }
    }

    /** The texture upload: the recording GL takes the bitmap's size for the bound texture. */
    @Implements(GLUtils.class)
    public static class GLUtilsStandIn {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            RecordingGL.texImage2D(bitmap);
        }
    }
}
