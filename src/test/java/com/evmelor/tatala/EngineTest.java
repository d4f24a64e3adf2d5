/*
 * Robolectric tests of the engine. Two tests run a demo screen through ScreenRun, which reads the
 * viewport, deleted texture ids and draws back from the recording GL. The others drive Engine,
 * Scene and ObjectManager directly. TextureSystem and RenderSystem are singletons, so their state
 * carries from one test to the next; the background helper clears the shared draw queue before it
 * reads from it.
 */
package com.evmelor.tatala;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.evmelor.tatala.check.DemoButton;
import com.evmelor.tatala.check.DemoEntity;
import com.evmelor.tatala.entity.ObjectManager;
import com.evmelor.tatala.entity.Scene;
import com.evmelor.tatala.graphics.RenderSystem;
import com.evmelor.tatala.opengl.GameRenderer;
import com.evmelor.tatala.opengl.Texture;
import com.evmelor.tatala.opengl.TextureSystem;
import com.evmelor.tatala.stubs.RecordingGL;
import com.evmelor.tatala.stubs.RecordingGL.Draw;
import com.evmelor.tatala.util.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @Test
    public void worldIsLetterboxedIntoTheSurfaceAndTouchesMapIntoIt() throws Exception {
        // 720x480 world on 1200x1920: 5/3 surface pixels a world unit, 1200x800 centred at y 560.
        try (ScreenRun run = new ScreenRun(DemoButton.class, 1200, 1920)) {
            // Five frames give the renderer time to call onSurfaceChanged, which sets the viewport
            // checked below.
            run.frameAfter(5);
            assertArrayEquals(new int[]{0, 560, 1200, 800}, run.gl.viewport);

            // the push button's centre, world 268,147.5
            run.touch(MotionEvent.ACTION_DOWN, 268 * 5 / 3f, 560 + 147.5f * 5 / 3f);
            // The touch is the button's world centre scaled by 5/3, with the 560-pixel letterbox
            // offset added to y. Region x 864 is the pressed image of the 144-wide push button, so
            // the touch was mapped back to world units correctly.
            assertEquals(864, run.drawAfter(5, 144).region[0]);
        }
    }

    @Test
    public void texturesLoadOnTheGLSideAndAreReleasedOnRemove() throws Exception {
        TextureSystem textures = TextureSystem.getInstance();
        try (ScreenRun run = new ScreenRun(DemoEntity.class)) {
            // The first draw of a frame is the background, and its bound texture must be the hwId
            // that loading gave texture_1.
            Draw background = run.frameAfter(10).get(0);
            Texture texture = textures.getTexture("texture_1");
            assertTrue(texture.load);
            assertEquals(texture.hwId, background.texture);
            assertNotNull(textures.getRegion("texture_1", "background"));

            // The removal takes effect on the GL side: after three frames the old hwId must be
            // among the ids passed to glDeleteTextures, and the name must no longer resolve.
            textures.remove("texture_1");
            run.frameAfter(3);
            assertTrue(run.gl.deleted.contains(texture.hwId));
            assertNull(textures.getTexture("texture_1"));
        }
    }

    @Test
    public void stopEndsAnUpdateThreadThatWaitsForADraw() throws Exception {
        // The snapshot lets the search below pick out only the update thread that start creates.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Engine engine = new Engine(new Engine.EngineParams(720, 480), RuntimeEnvironment.getApplication());
        // No GL thread draws here, so after its first update the update thread waits for a draw.
        engine.start(null, new GameRenderer(engine));
        Thread update = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof Engine.UpdateThread && !before.contains(t)) {
                update = t;
            }
        }
        // Polling until the thread is WAITING makes stop act on a thread blocked waiting for a
        // draw, not one still in its first update.
        while (update.getState() != Thread.State.WAITING) {
            Thread.sleep(1);
        }
        engine.stop();
        // The join has a five-second limit, so isAlive being false shows that stop woke the thread
        // and ended it.
        update.join(5000);
        assertFalse(update.isAlive());
    }

    @Test
    public void setBackgroundColoursASceneBuiltWithOrWithoutOne() {
        // Each Scene constructor is checked, and setting the colour twice shows that the later
        // colour replaces the earlier one.
        Scene plain = new Scene(720, 480, null);
        plain.setBackground(new Color(1, 0, 0, 1));
        assertArrayEquals(new float[]{1, 0, 0, 1}, background(plain), 0);
        plain.setBackground(new Color(0, 0, 1, 1));
        assertArrayEquals(new float[]{0, 0, 1, 1}, background(plain), 0);

        Scene textured = new Scene("textured", 720, 480, "none", "none");
        textured.setBackground(new Color(0, 1, 0, 1));
        assertArrayEquals(new float[]{0, 1, 0, 1}, background(textured), 0);
    }

    /** The colour that the scene's background draws after an update. */
    private static float[] background(Scene scene) {
        // The queue is cleared so that after one update the background is its first drawable;
        // drawing it on a fresh recording GL and ending the frame exposes its colour.
        List<RenderSystem.Drawable> queue = RenderSystem.getInstance().getDrawQueue();
        queue.clear();
        scene.update(16, null);
        RecordingGL gl = new RecordingGL();
        queue.get(0).onDraw(gl.gl);
        gl.endFrame();
        return gl.lastFrame().get(0).color;
    }

    @Test
    public void queuedAddsApplyBeforeRemoves() {
        // A one-element array lets the anonymous subclass count its update calls.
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
        // If removes ran first, the remove would find nothing and the child would update once; a
        // count of 0 shows the add applied first and the remove then took the child out.
        manager.update(16, null);
        assertEquals(0, updates[0]);

        manager.add(child);
        manager.update(16, null);
        assertEquals(1, updates[0]);
    }
}
