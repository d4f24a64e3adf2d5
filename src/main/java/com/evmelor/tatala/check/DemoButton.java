/*
 * Demo activity with three interactive entities: a push button, a toggle and a draggable item, all
 * drawn from regions of one texture. Each entity is created showing one RenderComponent. Its input
 * component is then handed both that image and a second one through setPresentation. Only the
 * background and these six images are loaded.
 */
package com.evmelor.tatala.check;

import com.evmelor.tatala.BaseActivity;
import com.evmelor.tatala.Engine;
import com.evmelor.tatala.component.ButtonComponent;
import com.evmelor.tatala.component.DraggableComponent;
import com.evmelor.tatala.component.RenderComponent;
import com.evmelor.tatala.component.ToggleButton;
import com.evmelor.tatala.entity.Entity;
import com.evmelor.tatala.entity.Scene;
import com.evmelor.tatala.opengl.TextureSystem;

import java.util.ArrayList;
import java.util.List;

public class DemoButton extends BaseActivity {

    @Override
    protected Engine.EngineParams obtainEngineParams() {
        return new Engine.EngineParams(720f, 480f);
    }

    @Override
    protected void onLoadResource() {
        List<TextureSystem.CreateRegion> regions = new ArrayList<TextureSystem.CreateRegion>();

        regions.add(new TextureSystem.CreateRegion("background", 0, 0, 720, 450));
        regions.add(new TextureSystem.CreateRegion("button_up", 720, 0, 144, 55));
        // The images sit to the right of the 720-wide background: the button pair in the row at y
        // 0, the draggable pair at y 55 and the toggle pair at y 110, each pair side by side.
        regions.add(new TextureSystem.CreateRegion("button_down", 720 + 144, 0, 144, 55));
        regions.add(new TextureSystem.CreateRegion("draggable_up", 720, 55, 103, 55));
        regions.add(new TextureSystem.CreateRegion("draggable_down", 720 + 103, 55, 103, 55));
        regions.add(new TextureSystem.CreateRegion("toggle_off", 720, 55 + 55, 142, 144));
        regions.add(new TextureSystem.CreateRegion("toggle_on", 720 + 142, 55 + 55, 142, 144));

        TextureSystem.getInstance().add(
                new TextureSystem.CreateTexture("texture_1", R.drawable.texture_1),
                regions);
    }

    @Override
    protected Scene onBuildScene() {
        Scene scene = new Scene("scene", 720f, 480f, "texture_1", "background");


        // Button
        Entity spButton = new Entity("button", 196, 120, 144, 55);

        RenderComponent up = new RenderComponent("texture_1", "button_up");
        RenderComponent down = new RenderComponent("texture_1", "button_down");
        // The down image is not added to the entity directly; it reaches the entity only through
        // the button below.
        spButton.add(up);

        // The last two arguments equal the entity's right and bottom edges: 196 + 144 = 340 and
        // 120 + 55 = 175.
        ButtonComponent button = new ButtonComponent("button", 196, 120, 340, 175);
        button.setPresentation(up, down);
        spButton.add(button);

        scene.add(spButton);

        // Toggle
        Entity spToggle = new Entity("toggle", 400, 240, 142, 144);

        RenderComponent toggleOff = new RenderComponent("texture_1", "toggle_off");
        RenderComponent toggleOn = new RenderComponent("texture_1", "toggle_on");
        spToggle.add(toggleOff);

        // Same pattern as the button: 400 + 142 = 542 and 240 + 144 = 384.
        ToggleButton toggleButton = new ToggleButton("toggle-button", 400, 240, 542, 384);
        toggleButton.setPresentation(toggleOff, toggleOn);
        spToggle.add(toggleButton);

        scene.add(spToggle);

        // Draggable
        Entity draggable = new Entity("draggable", 200, 240, 103, 55);

        RenderComponent draggableUp = new RenderComponent("texture_1", "draggable_up");
        RenderComponent draggableDown = new RenderComponent("texture_1", "draggable_down");
        draggable.add(draggableUp);

        // Takes no bounds, unlike the two buttons above.
        DraggableComponent draggableButton = new DraggableComponent("draggable");
        draggableButton.setPresentation(draggableUp, draggableDown);
        draggable.add(draggableButton);

        scene.add(draggable);

        return scene;
    }
}
