/*
 * Demo activity that plays a six-frame sparkle animation over a background. onLoadResource cuts a
 * background and six 315 by 267 frames from one texture, laid out in two rows of three.
 * onBuildScene places an entity that shows those frames in order, 100 ms each, and starts the
 * animation before adding it to the scene.
 */
package com.evmelor.tatala.check;

import com.evmelor.tatala.BaseActivity;
import com.evmelor.tatala.Engine;
import com.evmelor.tatala.component.FrameAnimation;
import com.evmelor.tatala.entity.Entity;
import com.evmelor.tatala.entity.Scene;
import com.evmelor.tatala.opengl.TextureSystem;

import java.util.ArrayList;
import java.util.List;

public class DemoAnimation extends BaseActivity {

    @Override
    protected Engine.EngineParams obtainEngineParams() {
        return new Engine.EngineParams(720f, 480f);
    }

    @Override
    protected void onLoadResource() {
        List<TextureSystem.CreateRegion> regions = new ArrayList<TextureSystem.CreateRegion>();

        regions.add(new TextureSystem.CreateRegion("background", 0, 0, 720, 450));
        // Frames sit at x 0, 315 and 630 on rows starting at y 450 and 717 (450 + 267), so the
        // sheet must be at least 945 by 984 pixels.
        regions.add(new TextureSystem.CreateRegion("spark_1", 0, 450, 315, 267));
        regions.add(new TextureSystem.CreateRegion("spark_2", 315, 450, 315, 267));
        regions.add(new TextureSystem.CreateRegion("spark_3", 630, 450, 315, 267));
        regions.add(new TextureSystem.CreateRegion("spark_4", 0, 717, 315, 267));
        regions.add(new TextureSystem.CreateRegion("spark_5", 315, 717, 315, 267));
        regions.add(new TextureSystem.CreateRegion("spark_6", 630, 717, 315, 267));

        TextureSystem.getInstance().add(
                new TextureSystem.CreateTexture("texture_1", R.drawable.texture_1),
                regions);
    }

    @Override
    protected Scene onBuildScene() {
        Scene scene = new Scene("scene", 720f, 480f, "texture_1", "background");

        // At x 196 with width 315, the entity spans 196 to 511 of the 720-wide world.
        Entity sp = new Entity("animation", 196f, 0f, 315f, 267f);
        FrameAnimation frameAnim = new FrameAnimation("animation-sparkle", 315, 267, 6, true);

        frameAnim.addFrame("texture_1", "spark_1", 100);
        frameAnim.addFrame("texture_1", "spark_2", 100);
        frameAnim.addFrame("texture_1", "spark_3", 100);
        frameAnim.addFrame("texture_1", "spark_4", 100);
        frameAnim.addFrame("texture_1", "spark_5", 100);
        frameAnim.addFrame("texture_1", "spark_6", 100);

        frameAnim.start();

        sp.add(frameAnim);

        scene.add(sp);

        return  scene;
    }
}
