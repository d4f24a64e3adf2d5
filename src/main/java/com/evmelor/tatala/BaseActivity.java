/*
 * Hosts the engine inside an Android activity. onCreate builds a GL surface view, an Engine and a
 * GameRenderer that draws through it, then starts the engine. onResume asks the subclass to load
 * resources and build a scene, which it hands to the engine, and onDestroy stops the engine. Every
 * touch is forwarded to the InputSystem singleton. Subclasses supply the parameters, resources and
 * scene through the three abstract hooks.
 */
package com.evmelor.tatala;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.evmelor.tatala.entity.Scene;
import com.evmelor.tatala.opengl.GameRenderer;
import com.evmelor.tatala.opengl.MyGLSurfaceView;

public abstract class BaseActivity extends Activity {

    protected Engine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Engine.EngineParams params = obtainEngineParams();
        // Applied before setContentView, because the window feature request in requestFullscreen
        // must come before any content is added.
        applyEngineParams(params);

        // preparation setup for engine --------------------------------------//
        MyGLSurfaceView view = new MyGLSurfaceView(this);
        engine = new Engine(params, this);
        GameRenderer r = new GameRenderer(engine);

        view.setRenderer(r);

        setContentView(view);

        engine.start(view, r);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so resources are reloaded and a new scene replaces the old one
        // each time the activity returns.
        onLoadResource();

        Scene scene = onBuildScene();
        engine.setScene(scene);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != engine) {
            engine.stop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputSystem.getInstance().onTouch(event);

        return true;
    }

    protected void applyEngineParams(Engine.EngineParams params) {
        if (params.isFullScreen()) {
            requestFullscreen();
        }
    }

    private void requestFullscreen() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.requestFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract Engine.EngineParams obtainEngineParams();

    protected abstract void onLoadResource();

    protected abstract Scene onBuildScene();

}
