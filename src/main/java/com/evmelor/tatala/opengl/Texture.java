/*
 * Holds one bitmap resource used as a GL texture. The constructor reads only the bitmap's size.
 * load, called with a current GL context, decodes the bitmap, creates and configures a GL texture,
 * uploads the pixels and sets the load flag on success. TextureDrawable normalizes region
 * coordinates against width and height.
 */
package com.evmelor.tatala.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.evmelor.tatala.util.Debug;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Texture {

    public static final int INVALID_HW_ID = -1;
    public static final int INVALID_RES_ID = -1;

    public String name;         // texture name
    public int hwId;            // opengl id
    public int resId;           // resource identifier, android R.
    public int width, height;   // texture dimension, match with android resource

    /**
     * Starts false and becomes true only at the end of a successful load; drawables check it
     * before using hwId.
     */
    public boolean load;

    public Texture(Context context, String name, int resId) {
        this.name = name;
        this.resId = resId;
        hwId = INVALID_HW_ID;
        width = 0;
        height = 0;
        updateDimension(context, resId);
        load = false;
    }

    // load bitmap from resource and upload texture to gpu
    public boolean load(Context context, GL10 gl) {
        Debug.d("Texture::load resId:" + resId);
        // A repeat call after success, a negative resource id such as INVALID_RES_ID, or a missing
        // context or gl returns false without touching GL.
        if (load || resId < 0 || context == null || gl == null) {
            return false;
        }

        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Exception e) {
            Debug.e("Texture::load BitmapFactory.decodeResource exception:" + e);
            return false;
        }

        // generate one texture pointer...
        int[] id = new int[1];
        // glGenTextures reports failure through glGetError rather than through the array, so the
        // error is checked right after the call.
        gl.glGenTextures(1, id, 0);
        int errCode = gl.glGetError();
        if (errCode != GL10.GL_NO_ERROR) {
            Debug.e("Texture::load glGenTextures error:" + errCode);
            return false;
        }
        hwId = id[0];

        // ...and bind it to our array
        gl.glBindTexture(GL10.GL_TEXTURE_2D, hwId);
        errCode = gl.glGetError();
        if (errCode != GL10.GL_NO_ERROR) {
            Debug.e("Texture::load glBindTexture error:" + errCode);
            return false;
        }

        // create nearest filtered texture
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        // Different possible texture parameters, e.g. GL10.GL_CLAMP_TO_EDGE
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        errCode = gl.glGetError();
        if (errCode != GL10.GL_NO_ERROR) {
            // Parameter errors are only logged, and loading goes on with whatever settings took
            // effect.
            Debug.e("Texture::load setup texture params error:" + errCode);
        }

        // Use Android GLUtils to specify a two-dimensional texture
        // image from our bitmap
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        errCode = gl.glGetError();
        if (errCode != GL10.GL_NO_ERROR) {
            Debug.e("Texture::load GLUtils.texImage2D error:" + errCode);
            // cleanup
            gl.glDeleteTextures(1, IntBuffer.wrap(id));
            hwId = INVALID_HW_ID;
            return false;
        }

        // GL keeps its own copy of the pixels after texImage2D, so the bitmap's memory can be
        // freed.
        bitmap.recycle();
        load = true;
        return true;
    }

    private void updateDimension(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeResource fill only outWidth and outHeight, without
        // allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, opts);
        width = opts.outWidth;
        height = opts.outHeight;
    }
}
