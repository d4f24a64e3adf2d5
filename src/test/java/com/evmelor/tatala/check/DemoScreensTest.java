/*
 * Runs each demo screen on the default 1440x960 surface and checks the draws of recent frames:
 * boxes in world units, colours, and texture regions in texture pixels. Touches are in surface
 * pixels, so at two pixels a world unit they are world coordinates doubled. The helpers find a
 * draw by its colour or its width, or turn a left-top box into the centre that the GL translation
 * records.
 */
package com.evmelor.tatala.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.evmelor.tatala.ScreenRun;
import com.evmelor.tatala.stubs.RecordingGL.Draw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The demo screens on a 1440x960 surface: two surface pixels a world unit. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

    @Test
    public void entityDemoDrawsNestedSquaresAndAnimatesThree() throws Exception {
        try (ScreenRun run = new ScreenRun(DemoEntity.class)) {
            List<Draw> first = run.frameAfter(10);
            // The second frame is ten frames after the first, so the animated squares must differ
            // between them.
            List<Draw> later = run.frameAfter(10);

            assertArrayEquals(new int[]{0, 0, 720, 450}, first.get(0).region);
            int green = indexOf(first, 0, 1, 0, 1);
            int red = indexOf(first, 1, 0, 0, 0.6f);
            int blue = indexOf(first, 0, 0, 1, 0.6f);
            assertBox(first.get(green), 128, 128, 256, 256);
            assertBox(first.get(red), 64, 32, 196, 196);
            assertBox(first.get(blue), 224, 64, 128, 128);
            // A higher index means drawn later, so red and blue are painted over green.
            assertTrue(red > green && blue > green);

            Draw moving = first.get(indexOf(first, 1, 1, 0.5f, 1));
            Draw moved = later.get(indexOf(later, 1, 1, 0.5f, 1));
            assertNotEquals(moving.x, moved.x, 0.01f);
            for (Draw d : new Draw[]{moving, moved}) {
                assertTrue(d.toString(), d.x >= 420 + 64 && d.x <= 540 + 64);
            }

            Draw scaled = later.get(indexOf(later, 0.5f, 1, 1, 1));
            assertTrue(scaled.toString(), scaled.scaleX > 1 && scaled.scaleX <= 2);
            // The y scale grows half as fast as the x scale: for example, scaleX 1.6 requires
            // scaleY 1.3.
            assertEquals(scaled.toString(), (scaled.scaleX - 1) / 2, scaled.scaleY - 1, 0.01f);

            float turning = first.get(indexOf(first, 1, 0.5f, 1, 1)).rotation;
            float turned = later.get(indexOf(later, 1, 0.5f, 1, 1)).rotation;
            assertNotEquals(turning, turned, 0.01f);
        }
    }

    @Test
    public void frameAnimationDemoStepsThroughTheSparks() throws Exception {
        // A grid of six 315x267 frames, three in each row; the second row starts at 717, which is
        // 450 plus 267.
        Set<String> sparks = new HashSet<String>(Arrays.asList("[0, 450, 315, 267]",
                "[315, 450, 315, 267]", "[630, 450, 315, 267]", "[0, 717, 315, 267]",
                "[315, 717, 315, 267]", "[630, 717, 315, 267]"));
        Set<String> regions = new HashSet<String>();
        try (ScreenRun run = new ScreenRun(DemoAnimation.class)) {
            run.frameAfter(5);
            // The loop stops once all six regions have been seen or after 200 frames; the check
            // after the loop reports any region that is still missing.
            for (int i = 0; i < 200 && !regions.equals(sparks); i++) {
                // Index 1 is the draw after the background. Its box stays fixed while its region
                // steps through the frames.
                Draw spark = run.frameAfter(1).get(1);
                assertBox(spark, 196, 0, 315, 267);
                regions.add(Arrays.toString(spark.region));
            }
        }
        assertEquals(sparks, regions);
    }

    @Test
    public void buttonDemoPressesTogglesAndDrags() throws Exception {
        try (ScreenRun run = new ScreenRun(DemoButton.class)) {
            run.frameAfter(5);
            // push button at world 196,120 144x55
            run.touch(MotionEvent.ACTION_DOWN, 536, 294);
            // While held, the push button shows the region at x 864; after release it goes back to
            // 720.
            assertRegion(run, 144, 864, 0);
            run.touch(MotionEvent.ACTION_UP, 536, 294);
            assertRegion(run, 144, 720, 0);

            // toggle at world 400,240 142x144
            run.touch(MotionEvent.ACTION_DOWN, 942, 624);
            run.touch(MotionEvent.ACTION_UP, 942, 624);
            // The toggle changes on release: after one tap it stays at 862 even through the next
            // press, and only the second release brings back 720.
            assertRegion(run, 142, 862, 110);
            run.touch(MotionEvent.ACTION_DOWN, 942, 624);
            assertRegion(run, 142, 862, 110);
            run.touch(MotionEvent.ACTION_UP, 942, 624);
            assertRegion(run, 142, 720, 110);

            // draggable at world 200,240 103x55, dragged by 50,25 world units
            run.touch(MotionEvent.ACTION_DOWN, 410, 490);
            assertRegion(run, 103, 823, 55);
            // The move adds 100,50 surface pixels, which is 50,25 world units, so the drop lands
            // at 250,265.
            run.touch(MotionEvent.ACTION_MOVE, 510, 540);
            run.touch(MotionEvent.ACTION_UP, 510, 540);
            Draw dropped = assertRegion(run, 103, 720, 55);
            assertBox(dropped, 250, 265, 103, 55);
        }
    }

    /** The draw of that width, in a frame drawn after the touches, shows the region at x, y. */
    private static Draw assertRegion(ScreenRun run, float width, int x, int y) throws Exception {
        // Waiting five frames lets the main-thread touches reach a drawn frame.
        Draw d = run.drawAfter(5, width);
        assertEquals(d.toString(), x, d.region[0]);
        assertEquals(d.toString(), y, d.region[1]);
        return d;
    }

    private static int indexOf(List<Draw> frame, float... color) {
        for (int i = 0; i < frame.size(); i++) {
            // Textured draws have no colour and are skipped; the earliest draw with that colour
            // wins.
            if (frame.get(i).color != null && Arrays.equals(frame.get(i).color, color)) {
                return i;
            }
        }
        throw new AssertionError("no draw in " + Arrays.toString(color) + ": " + frame);
    }

    /** Drawn at left, top, width, height in world units (the translation is the centre). */
    private static void assertBox(Draw d, float left, float top, float width, float height) {
        // For example, left 128 and width 256 give a centre x of 256.
        assertArrayEquals(d.toString(), new float[]{left + width / 2, top + height / 2, width, height},
                new float[]{d.x, d.y, d.width, d.height}, 0.01f);
    }
}
