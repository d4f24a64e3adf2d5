/*
 * Registry of textures and their named regions. add and remove only queue requests by name.
 * update, which needs a GL context, creates and uploads the queued textures, builds their regions,
 * then releases the queued textures with one glDeleteTextures call. getTexture and getRegion see
 * only what update has created so far, so a texture added this frame is not found until update has
 * run.
 */
package com.evmelor.tatala.opengl;

import android.content.Context;

import com.evmelor.tatala.util.Debug;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class TextureSystem {

    private List<Texture> textures;
    private List<CreateTexture> tobeLoad;
    private List<String> tobeRelease;
    /**
     * Keyed by Texture object; Texture does not override equals or hashCode, so lookup is by
     * identity.
     */
    private Map<Texture, Map<String, TextureRegion>> regions;
    /**
     * Region specs wait here under the texture name until update creates that texture.
     */
    private Map<String, List<CreateRegion>> tobeAddRegions;

    public static TextureSystem getInstance() {
        return InstanceHolder.instance;
    }

    public void add(CreateTexture texture, List<CreateRegion> listRegion) {
        // A name that update has already created is ignored, along with its regions.
        if (!isTextureExists(texture.name)) {
            tobeLoad.add(texture);
            if (listRegion != null) {
                tobeAddRegions.put(texture.name, listRegion);
            }
        }
    }

    public void remove(String name) {
        // Only created textures can be released; a name still waiting in the load queue is ignored
        // here.
        if (isTextureExists(name)) {
            tobeRelease.add(name);
            if (tobeAddRegions.containsKey(name)) {
                tobeAddRegions.remove(name);
            }
        }
    }

    public void clearAll() {
        // Only the created-texture list is emptied, so getTexture and getRegion return null for
        // every name afterwards.
        textures.clear();
    }

    public void update(Context context, GL10 gl) {
        // create
        if (!tobeLoad.isEmpty()) {
            int count = tobeLoad.size();
            for (int i = 0; i < count; i++) {
                CreateTexture ct = tobeLoad.get(i);
                Texture texture = new Texture(context, ct.name, ct.resId);
                // The load result is not checked: the texture is listed and its regions are built
                // even if the upload failed, and drawables skip it because its load flag stays
                // false.
                texture.load(context, gl);
                textures.add(texture);
                // remove both returns the pending region list and drops it from the map; a null
                // result means the texture has no regions.
                createRegions(texture, tobeAddRegions.remove(ct.name));
            }
            tobeLoad.clear();
        }
        // remove
        if (!tobeRelease.isEmpty()) {
            int count = tobeRelease.size();
            // There is one slot per queued name; a name with no created texture leaves its slot at
            // 0, which glDeleteTextures ignores.
            int[] ids = new int[count];
            for (int i = 0; i < count; i++) {
                String name = tobeRelease.get(i);
                Texture texture = getTexture(name);
                if (texture != null) {
                    ids[i] = texture.hwId;
                }
                textures.remove(texture);
                // HashMap allows a null key, so a null texture here simply finds no entry.
                if (regions.containsKey(texture)) {
                    regions.remove(texture);
                }
                if (texture != null) {
                    Debug.d("TextureSystem::update release texture:" + texture.resId);
                }
            }
            tobeRelease.clear();
            // remove at GL
            gl.glDeleteTextures(count, IntBuffer.wrap(ids));
            int errCode = gl.glGetError();
            if (errCode != GL10.GL_NO_ERROR) {
                Debug.e("TextureSystem::update glDeleteTextures error:" + errCode);
            }
        }
    }

    public Texture getTexture(String name) {
        int count = textures.size();
        for (int i = 0; i < count; i++) {
            Texture texture = textures.get(i);
            // name must not be null, and the first texture with that name is returned.
            if (name.equals(texture.name)) {
                return texture;
            }
        }
        return null;
    }

    public TextureRegion getRegion(String textureName, String regionName) {
        TextureRegion region = null;
        Texture texture = getTexture(textureName);
        if (texture != null) {
            Map<String, TextureRegion> regionMap = regions.get(texture);
            if (regionMap != null) {
                region = regionMap.get(regionName);
            }
        }
        return region;
    }

    private boolean isTextureExists(String name) {
        int count = textures.size();
        for (int i = 0; i < count; i++) {
            Texture t = textures.get(i);
            if (name.equals(t.name)) {
                return true;
            }
        }
        return false;
    }

    private void createRegions(Texture texture, List<CreateRegion> createRegions) {
        // a texture may be added without regions
        if (createRegions == null) {
            return;
        }
        Map<String, TextureRegion> m = new HashMap<String, TextureRegion>();
        for(CreateRegion r : createRegions) {
            TextureRegion region = new TextureRegion(r.name, texture, r.x, r.y, r.width, r.height);
            // A repeated region name replaces the earlier one in the map.
            m.put(r.name, region);
        }
        regions.put(texture, m);
    }

    private TextureSystem() {
        textures = new ArrayList<Texture>();
        tobeLoad = new ArrayList<CreateTexture>();
        tobeRelease = new ArrayList<String>();
        regions = new HashMap<Texture, Map<String, TextureRegion>>();
        tobeAddRegions = new HashMap<String, List<CreateRegion>>();
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the holder class loads.
         */
        public static final TextureSystem instance = new TextureSystem();
    }

    public static class CreateTexture {
        public String name;
        public int resId;
        public CreateTexture(String name, int resId) {
            this.name = name;
            this.resId = resId;
        }
    }

    public static class CreateRegion {
        public String name;
        public int x;
        public int y;
        public int width;
        public int height;
        public CreateRegion(String name, int x, int y, int width, int height) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
