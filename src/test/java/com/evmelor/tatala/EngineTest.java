package com.evmelor.tatala;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.evmelor.tatala.check.DemoButton;
import com.evmelor.tatala.check.DemoEntity;
import com.evmelor.tatala.entity.ObjectManager;
import com.evmelor.tatala.opengl.Texture;
import com.evmelor.tatala.opengl.TextureSystem;
import com.evmelor.tatala.stubs.RecordingGL.Draw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @Test
    public void worldIsLetterboxedIntoTheSurfaceAndTouchesMapIntoIt() throws Exception {
        // 720x480 world on 1200x1920: 5/3 surface pixels a world unit, 1200x800 centred at y 560.
        try (ScreenRun run = new ScreenRun(DemoButton.class, 1200, 1920)) {
            run.frameAfter(5);
            assertArrayEquals(new int[]{0, 560, 1200, 800}, run.gl.viewport);

            // the push button's centre, world 268,147.5
            run.touch(MotionEvent.ACTION_DOWN, 268 * 5 / 3f, 560 + 147.5f * 5 / 3f);
            assertEquals(864, run.drawAfter(5, 144).region[0]);
        }
    }

    @Test
    public void texturesLoadOnTheGLSideAndAreReleasedOnRemove() throws Exception {
        TextureSystem textures = TextureSystem.getInstance();
        try (ScreenRun run = new ScreenRun(DemoEntity.class)) {
            Draw background = run.frameAfter(10).get(0);
            Texture texture = textures.getTexture("texture_1");
            assertTrue(texture.load);
            assertEquals(texture.hwId, background.texture);
            assertNotNull(textures.getRegion("texture_1", "background"));

            textures.remove("texture_1");
            run.frameAfter(3);
            assertTrue(run.gl.deleted.contains(texture.hwId));
            assertNull(textures.getTexture("texture_1"));
        }
    }

    @Test
    public void queuedAddsApplyBeforeRemoves() {
        int[] updates = new int[1];
        GameObject child = new GameObject() {
            @Override
            public void update(int milliElapsed, GameObject parent) {
                updates[0]++;
            }
        };
        ObjectManager manager = new ObjectManager();
        manager.add(child);
        manager.remove(child);
        manager.update(16, null);
        assertEquals(0, updates[0]);

        manager.add(child);
        manager.update(16, null);
        assertEquals(1, updates[0]);
    }
}
