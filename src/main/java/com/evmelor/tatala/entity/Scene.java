/*
 * A scene is an entity at the origin, sized to the given width and height, whose background is a
 * render component added as a child and built from either a colour or a texture region.
 */
package com.evmelor.tatala.entity;

import com.evmelor.tatala.component.RenderComponent;
import com.evmelor.tatala.util.Color;

public class Scene extends Entity {

    protected RenderComponent bg;

    public Scene(float width, float height, Color bgColor) {
        this("unkown", width, height, bgColor);
    }

    public Scene(String id, float width, float height, Color bgColor) {
        super(id, 0, 0, width, height);
        if (bgColor != null) {
            bg = new RenderComponent(bgColor);
            // add only queues the component, so the background joins the children at the scene's
            // next update.
            add(bg);
        }
    }

    public Scene(String id, float width, float height, String bgTextureName, String bgRegionName) {
        super(id, 0, 0, width, height);
        bg = new RenderComponent(bgTextureName, bgRegionName);
        add(bg);
    }

    public void setBackground(Color color) {
        // A scene built with a null colour has no background yet, so one is added here.
        if (bg == null) {
            bg = new RenderComponent(color);
            add(bg);
        } else {
            bg.setColor(color);
        }
    }

}
