/*
 * Draws its quad as one triangle strip filled with a single flat colour, using a Color built at
 * construction from the one passed in.
 */
package com.evmelor.tatala.graphics;

import com.evmelor.tatala.util.Color;

import javax.microedition.khronos.opengles.GL10;

public class ColorDrawable extends RenderSystem.Drawable {
    private Color color;

    public ColorDrawable(float width, float height, Color color) {
        super(width, height);
        this.color = new Color(color);
    }

    @Override
    public void draw(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertex);
        gl.glColor4f(color.red(), color.green(), color.blue(), color.alpha());
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        // The current colour is GL state, so it is set back to opaque white, which leaves later
        // drawables, such as textured ones, untinted.
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);  // reset colour
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
