/*
 * Tests ProfileRecorder through the profiling demo's log, through a demo that records nothing, and
 * through direct start, stop and endFrame calls timed by advancing Robolectric's clock.
 */
package com.evmelor.tatala.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmelor.tatala.ScreenRun;
import com.evmelor.tatala.check.DemoEntity;
import com.evmelor.tatala.check.DemoProfiling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProfilingTest {

    /**
     * The recorder is a shared singleton, which is why the tests reset it before they measure.
     */
    private final ProfileRecorder recorder = ProfileRecorder.getInstance();

    @Test
    public void performanceDemoLogsFrameTimesEveryTwoSeconds() throws Exception {
        String average = null;
        try (ScreenRun run = new ScreenRun(DemoProfiling.class)) {
            // The loop polls one frame at a time, for at most 1000 frames, until the demo logs a
            // line starting with "AVG frame:".
            for (int i = 0; i < 1000 && average == null; i++) {
                run.frameAfter(1);
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("demo-profiling")) {
                    if (item.msg.startsWith("AVG frame:")) {
                        average = item.msg;
                    }
                }
            }
        }
        // The regex keeps the digits between "AVG frame:" and the first comma.
        int frame = Integer.parseInt(average.replaceAll("AVG frame:(\\d+),.*", "$1"));
        assertTrue(average, frame > 0);
    }

    @Test
    public void otherDemosRecordNothing() throws Exception {
        recorder.resetAll();
        try (ScreenRun run = new ScreenRun(DemoEntity.class)) {
            run.frameAfter(10);
        }
        assertEquals(0, recorder.getMaxTime(ProfileRecorder.PROFILE_FRAME));
        assertEquals(0, recorder.getMaxTime(ProfileRecorder.PROFILE_UPDATE));
    }

    @Test
    public void recorderKeepsMinMaxAndAveragePerFrameAndIgnoresStopsAfterReset() {
        recorder.resetAll();
        for (int millis : new int[]{10, 30, 20}) {
            recorder.start(ProfileRecorder.PROFILE_DRAW);
            ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
            recorder.stop(ProfileRecorder.PROFILE_DRAW);
            recorder.endFrame();
        }
        assertEquals(10, recorder.getMinTime(ProfileRecorder.PROFILE_DRAW));
        assertEquals(30, recorder.getMaxTime(ProfileRecorder.PROFILE_DRAW));
        // For frames of 10, 30 and 20 ms, the minimum is 10, the maximum 30 and the average
        // (10+30+20)/3 = 20.
        assertEquals(20, recorder.getAverageTime(ProfileRecorder.PROFILE_DRAW));

        recorder.resetAll();
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        recorder.stop(ProfileRecorder.PROFILE_DRAW);
        recorder.endFrame();
        // A stop with no start after the reset records nothing.
        assertEquals(0, recorder.getMaxTime(ProfileRecorder.PROFILE_DRAW));

        recorder.start(ProfileRecorder.PROFILE_DRAW);
        ShadowSystemClock.advanceBy(Duration.ofMillis(6));
        recorder.stop(ProfileRecorder.PROFILE_DRAW);
        recorder.endFrame();
        recorder.endFrame();
        assertEquals(6, recorder.getMaxTime(ProfileRecorder.PROFILE_DRAW));
        // The second, empty frame counts as 0 in the average: (6+0)/2 = 3.
        assertEquals(3, recorder.getAverageTime(ProfileRecorder.PROFILE_DRAW));

        // a reset between FRAME's start and stop, then DRAW's start: FRAME's stop is dropped
        recorder.start(ProfileRecorder.PROFILE_FRAME);
        recorder.resetAll();
        recorder.start(ProfileRecorder.PROFILE_DRAW);
        recorder.stop(ProfileRecorder.PROFILE_FRAME);
        assertEquals(0, recorder.getMaxTime(ProfileRecorder.PROFILE_FRAME));
    }
}
