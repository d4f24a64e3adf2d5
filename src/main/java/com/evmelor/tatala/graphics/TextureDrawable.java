/*
 * Draws a quad textured with one region of a texture. The region's texel rectangle is turned once,
 * at construction, into normalized texture coordinates matched to the vertex order. Until the
 * texture has been uploaded, draw does nothing.
 */
package com.evmelor.tatala.graphics;

import com.evmelor.tatala.opengl.Texture;
import com.evmelor.tatala.opengl.TextureRegion;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TextureDrawable extends RenderSystem.Drawable {

    private Texture texture;
    private FloatBuffer textureCoord;

    public TextureDrawable(float width, float height, Texture texture, TextureRegion region) {
        super(width, height);
        this.texture = texture;
        textureCoord = buildTextureCoordinate(texture, region);
    }

    public Texture getTexture() {
        return texture;
    }

    @Override
    protected void draw(GL10 gl) {
        // The skip is needed because hwId is not a valid GL name until load succeeds.
        if (!texture.load) {
            return;
        }
        // Point to our vertex buffer
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertex);

        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureCoord);

        // bound the texture to be used
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.hwId);

        // draw the vertices
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        // disable arrays
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    private FloatBuffer buildTextureCoordinate(Texture texture, TextureRegion region) {
        ByteBuffer tbb = ByteBuffer.allocateDirect(4 * 2 * 4);     // float is 4 bytes, there are 8 values
        tbb.order(ByteOrder.nativeOrder());
        FloatBuffer result = tbb.asFloatBuffer();

        // The coordinates are pulled in by half a texel on each side so sampling does not bleed
        // into neighbouring regions; a region at x 0 with width 32 in a 128-wide texture gives
        // left 0.5/128 and right 31.5/128.
        float left = (region.x + 0.5f) / texture.width;
        float top = (region.y + 0.5f) / texture.height;
        float right = (region.x + region.width - 0.5f) / texture.width;
        float bottom = (region.y + region.height - 0.5f) / texture.height;

        // Bottom texel rows go with the positive-y vertices and top rows with the negative-y ones,
        // which matches the y-down projection set up by GameRenderer.
        float[] texCoord = new float[]{
                left, bottom,
                right, bottom,
                left, top,
                right, top
        };

        result.put(texCoord);
        result.position(0);
        return result;
    }
}
