package com.evmelor.tatala.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL view that BaseActivity shows; GLSurfaceView runs its renderer on the GL thread.
 */
public class MyGLSurfaceView extends GLSurfaceView {

    public MyGLSurfaceView(Context context) {
        super(context);
    }

    public interface MyRenderer extends GLSurfaceView.Renderer {
    }
}
