/*
 * Stress demo that fills the scene with 128 squares, each with a random position, size and colour,
 * and each rotating and scaling, with performance profiling turned on. While the activity is in
 * the foreground, a timer logs every two seconds the average, maximum and minimum times
 * ProfileRecorder collected for frame, draw, swap and update. It then resets the recorder so each
 * report covers only the latest interval.
 */
package com.evmelor.tatala.check;

import android.util.Log;

import com.evmelor.tatala.BaseActivity;
import com.evmelor.tatala.Engine;
import com.evmelor.tatala.component.RenderComponent;
import com.evmelor.tatala.component.RotateAnimation;
import com.evmelor.tatala.component.ScaleAnimation;
import com.evmelor.tatala.entity.Entity;
import com.evmelor.tatala.entity.Scene;
import com.evmelor.tatala.util.Color;
import com.evmelor.tatala.util.ProfileRecorder;

import java.util.Timer;
import java.util.TimerTask;

public class DemoProfiling extends BaseActivity {

    private static final int ENTITY_COUNT = 128;

    private static final float SCENE_WIDTH = 720f;
    private static final float SCENE_HEIGHT = 480f;

    private static final float MAX_ENTITY_WIDTH = 128f;
    private static final float MIN_ENTITY_WIDTH = 32f;

    private static final String TAG = "demo-profiling";

    private Timer profileTimer;

    @Override
    protected Engine.EngineParams obtainEngineParams() {
        Engine.EngineParams toRet = new Engine.EngineParams(SCENE_WIDTH, SCENE_HEIGHT);
        // Makes the engine's update thread wrap each update in ProfileRecorder start and stop
        // calls.
        toRet.setPerfProfiling(true);
        return toRet;
    }

    @Override
    protected void onLoadResource() {

    }

    @Override
    protected Scene onBuildScene() {

        // No textures are loaded, so the scene gets a colour background, here fully transparent
        // black, instead of a texture region.
        Scene scene = new Scene(SCENE_WIDTH, SCENE_HEIGHT, new Color(0f, 0f, 0f, 0f));

        /* entities */

        for (int i = 0; i < ENTITY_COUNT; ++i) {
            // x falls in [0, 720) and y in [0, 480), so squares near the right or bottom edge
            // extend past the scene.
            float x = (float) Math.random() * SCENE_WIDTH;
            float y = (float) Math.random() * SCENE_HEIGHT;

            // The side ranges from 32 up to but not including 128; a random value of 0.5 gives 32
            // + 0.5 * 96 = 80.
            float w = MIN_ENTITY_WIDTH + (float) Math.random() * (MAX_ENTITY_WIDTH - MIN_ENTITY_WIDTH);
            float h = w;

            float r = (float) Math.random();
            float g = (float) Math.random();
            float b = (float) Math.random();
            // Alpha stays between 0.5 and 1, so every square is at least half opaque.
            float a = 0.5f + (float) Math.random() * 0.5f;

            Entity e = new Entity(x, y, w, h);

            RenderComponent render = new RenderComponent(new Color(r, g, b, a));
            e.add(render);

            // The duration falls between 1000 and 2999 ms: the int cast of random * 2000 gives 0
            // to 1999, plus 1000. Rotation and scale share this value.
            int milli = (int) (Math.random() * 2000) + 1000;
            RotateAnimation rotate = new RotateAnimation(milli, true, 0f, 360f);
            rotate.start();
            e.add(rotate);

            ScaleAnimation scale = new ScaleAnimation(milli, true, 1f, 1.5f, 1f, 1.5f);
            scale.start();
            e.add(scale);

            scene.add(e);
        }

        return scene;
    }

    @Override
    protected void onResume() {
        super.onResume();

        profileTimer = new Timer();
        // The first report comes 2 s after resume and then one every 2 s. A new Timer is created
        // on each resume because a cancelled Timer cannot be scheduled again.
        profileTimer.scheduleAtFixedRate(new ProfileLogger(), 2000, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops further reports while paused; onResume builds a fresh timer.
        profileTimer.cancel();
    }

    private class ProfileLogger extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's own thread, not on the UI or GL thread.
            ProfileRecorder rec = ProfileRecorder.getInstance();
            Log.d(TAG, "=====================================================");
            {
                long frame = rec.getAverageTime(ProfileRecorder.PROFILE_FRAME);
                long draw = rec.getAverageTime(ProfileRecorder.PROFILE_DRAW);
                long swap = rec.getAverageTime(ProfileRecorder.PROFILE_SWAP_BUFFERS);
                long update = rec.getAverageTime(ProfileRecorder.PROFILE_UPDATE);

                Log.d(TAG, new StringBuilder("AVG frame:").append(frame)
                        .append(", draw:").append(draw)
                        .append(", swap:").append(swap)
                        .append(", update:").append(update)
                        .toString());

            }

            {
                long frame = rec.getMaxTime(ProfileRecorder.PROFILE_FRAME);
                long draw = rec.getMaxTime(ProfileRecorder.PROFILE_DRAW);
                long swap = rec.getMaxTime(ProfileRecorder.PROFILE_SWAP_BUFFERS);
                long update = rec.getMaxTime(ProfileRecorder.PROFILE_UPDATE);

                Log.d(TAG, new StringBuilder("MAX frame:").append(frame)
                        .append(", draw:").append(draw)
                        .append(", swap:").append(swap)
                        .append(", update:").append(update)
                        .toString());

            }

            {
                long frame = rec.getMinTime(ProfileRecorder.PROFILE_FRAME);
                long draw = rec.getMinTime(ProfileRecorder.PROFILE_DRAW);
                long swap = rec.getMinTime(ProfileRecorder.PROFILE_SWAP_BUFFERS);
                long update = rec.getMinTime(ProfileRecorder.PROFILE_UPDATE);

                Log.d(TAG, new StringBuilder("MIN frame:").append(frame)
                        .append(", draw:").append(draw)
                        .append(", swap:").append(swap)
                        .append(", update:").append(update)
                        .toString());

            }

            // Reset after logging so the next report covers only the following two seconds.
            rec.resetAll();
        }
    }
}
