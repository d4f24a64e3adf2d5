package com.evmelor.tatala.opengl;

/**
 * A named rectangle of a texture, in texture pixels from its top-left corner.
 */
public class TextureRegion {

    public String name;
    public Texture texture;
    public int x, y, width, height;

    public TextureRegion(String name, Texture texture, int x, int y, int width, int height) {
        this.name = name;
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
