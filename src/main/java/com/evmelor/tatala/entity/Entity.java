/*
 * Entity is a game object that can hold children, since it extends ObjectManager, and it carries a
 * position box, scale, rotation and a z order.
 */
package com.evmelor.tatala.entity;

import android.graphics.RectF;

public class Entity extends ObjectManager {
    protected int zIndex = 0;

    public RectF box;
    public float scaleX;
    public float scaleY;
    public float rotation;

    public Entity(float x, float y, float width, float height) {
        this("unknown", x, y, width, height);
    }

    public Entity(String id, float x, float y, float width, float height) {
        super(id);
        // The box spans x to x + width and y to y + height, so a 10×5 entity at (2, 3) gets right
        // 12 and bottom 8.
        box = new RectF(x, y, x + width, y + height);
        scaleX = 1.0f;
        scaleY = 1.0f;
        rotation = 0.0f;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
