/*
 * Tests how both kinds of animation handle time that runs past the end, looping or not.
 * MoveAnimation is read back through the entity's box. FrameAnimation is read back through the
 * RenderSystem draw queue, after a two-region texture has been loaded on a recording GL.
 */
package com.evmelor.tatala.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evmelor.tatala.check.R;
import com.evmelor.tatala.entity.Entity;
import com.evmelor.tatala.graphics.RenderSystem;
import com.evmelor.tatala.opengl.TextureSystem;
import com.evmelor.tatala.stubs.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    @Test
    public void animationWrapsWhenLoopingAndStopsWhenNot() {
        Entity entity = new Entity(0, 0, 10, 10);
        AnimationComponent looping = new MoveAnimation(1000, true, 0, 200, 0, 0);
        looping.start();
        looping.update(250, entity);
        // 250 ms of a 1000 ms move from 0 to 200 puts left at 200 × 250/1000 = 50.
        assertEquals(50, entity.box.left, 0.01f);
        looping.update(760, entity);
        // 250 + 760 = 1010 ms wraps to 10 ms, which is 2 units along.
        assertEquals(2, entity.box.left, 0.01f);

        AnimationComponent once = new MoveAnimation(1000, false, 0, 200, 0, 0);
        once.start();
        once.update(250, entity);
        once.update(760, entity);
        once.update(100, entity);
        // Once the 1000 ms have passed, the run no longer moves the entity, so left keeps the 50
        // from its first update.
        assertEquals(50, entity.box.left, 0.01f);
    }

    @Test
    public void frameAnimationWrapsWhenLoopingAndStopsWhenNot() {
        TextureSystem.getInstance().add(new TextureSystem.CreateTexture("frames", R.drawable.texture_1),
                Arrays.asList(new TextureSystem.CreateRegion("one", 0, 0, 10, 10),
                        new TextureSystem.CreateRegion("two", 10, 0, 10, 10)));
        // The update loads the texture on the recording GL, so the frames' regions can be
        // resolved.
        TextureSystem.getInstance().update(RuntimeEnvironment.getApplication(), new RecordingGL().gl);
        Entity entity = new Entity(0, 0, 10, 10);
        List<RenderSystem.Drawable> queue = RenderSystem.getInstance().getDrawQueue();
        // The queue is cleared so that each remove(0) returns the drawable queued by the preceding
        // update.
        queue.clear();

        FrameAnimation looping = animation(true);
        looping.update(50, entity);
        RenderSystem.Drawable one = queue.remove(0);
        looping.update(100, entity);
        assertNotSame(one, queue.remove(0));
        looping.update(60, entity);
        // 50 + 100 + 60 = 210 ms wraps past the 200 ms total to 10 ms, which brings back the very
        // same first-frame drawable.
        assertSame(one, queue.remove(0));

        FrameAnimation once = animation(false);
        once.update(210, entity);
        once.update(10, entity);
        // A non-looping animation past its 200 ms queues nothing, neither at 210 ms nor after it.
        assertTrue(queue.isEmpty());
        // The texture is cleared so the singleton does not carry frames into other tests.
        TextureSystem.getInstance().clearAll();
    }

    private static FrameAnimation animation(boolean loop) {
        FrameAnimation animation = new FrameAnimation("frames", 10, 10, 2, loop);
        animation.addFrame("frames", "one", 100);
        animation.addFrame("frames", "two", 100);
        animation.start();
        return animation;
    }
}
