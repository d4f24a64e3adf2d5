/*
 * Demo activity that shows nested coloured entities and the three transform animations. A green
 * entity holds a red and a blue child, both partly transparent. Three more entities each run one
 * started animation: a move, a scale or a rotation. Only the background region is loaded, because
 * the other entities draw with plain colours.
 */
package com.evmelor.tatala.check;

import com.evmelor.tatala.BaseActivity;
import com.evmelor.tatala.Engine;
import com.evmelor.tatala.component.AnimationComponent;
import com.evmelor.tatala.component.GameComponent;
import com.evmelor.tatala.component.MoveAnimation;
import com.evmelor.tatala.component.RenderComponent;
import com.evmelor.tatala.component.RotateAnimation;
import com.evmelor.tatala.component.ScaleAnimation;
import com.evmelor.tatala.entity.Entity;
import com.evmelor.tatala.entity.Scene;
import com.evmelor.tatala.opengl.TextureSystem;
import com.evmelor.tatala.util.Color;

import java.util.ArrayList;
import java.util.List;

public class DemoEntity extends BaseActivity {

    @Override
    protected Engine.EngineParams obtainEngineParams() {
        return new Engine.EngineParams(720f, 480f);
    }

    @Override
    protected void onLoadResource() {
        TextureSystem.CreateRegion region = new TextureSystem.CreateRegion("background", 0, 0, 720, 450);
        List<TextureSystem.CreateRegion> regionList = new ArrayList<TextureSystem.CreateRegion>();
        regionList.add(region);

        TextureSystem.getInstance().add(
                new TextureSystem.CreateTexture("texture_1", R.drawable.texture_1),
                regionList);
    }

    @Override
    protected Scene onBuildScene() {
        Scene scene = new Scene("scene", 720f, 480f, "texture_1", "background");

        Entity vg = new Entity("obj1", 128, 128, 256, 256);
        GameComponent rc = new RenderComponent("obj1-render",new Color(0, 1f, 0, 1f));
        vg.add(rc);

        Entity vg2 = new Entity("obj2", 64, 32, 196, 196);
        rc = new RenderComponent("obj2-render",new Color(1f, 0, 0, 0.6f));
        vg2.add(rc);

        Entity vg3 = new Entity("obj3", 224, 64, 128, 128);
        rc = new RenderComponent("obj3-render",new Color(0, 0, 1f, 0.6f));
        vg3.add(rc);

        // Entities can hold entities as well as components; vg2 and vg3 reach the scene only
        // through vg.
        vg.add(vg2);
        vg.add(vg3);

        scene.add(vg);

        /* Move Animation */

        Entity moveVg = new Entity(420, 32, 128, 128);
        moveVg.add(new RenderComponent(new Color(1f, 1, 0.5f, 1f)));
        // Runs for 3000 ms. The values 420 and 32 match the entity's starting x and y, and the x
        // pair runs from 420 to 540 while the y pair stays at 32.
        AnimationComponent moveAc = new MoveAnimation(3000, true, 420, 540, 32, 32);
        moveVg.add(moveAc);
        moveAc.start();

        scene.add(moveVg);


        /* Scale Animation */

        Entity scaleVg = new Entity(480, 98*2, 128, 127);
        scaleVg.add(new RenderComponent(new Color(0.5f, 1, 1, 1f)));
        AnimationComponent scaleAc = new ScaleAnimation(1500, true, 1f, 2f, 1f, 1.5f);
        scaleVg.add(scaleAc);
        scaleAc.start();

        scene.add(scaleVg);

        /* Rotate Animation */

        Entity roteVg = new Entity(480, 150*2, 128, 128);
        roteVg.add(new RenderComponent(new Color(1f, 0.5f, 1, 1f)));
        // Turns from 0 to 360 degrees, one full turn, over 2400 ms.
        AnimationComponent roteAc = new RotateAnimation(2400, true, 0f, 360f);
        roteVg.add(roteAc);
        roteAc.start();

        scene.add(roteVg);

        return scene;
    }

}
