// The start command (not a test; Surefire runs it only when named): runs the demo app in Robolectric.
package com.evmelor.tatala.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.evmelor.tatala.check.DemosList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * mvn -q test -Dtest=StartApp -Ddemo=N [-Dsurface=WxH] [-Dframes=N] [-Dtouch=down:x,y@frame;...]
 * builds DemosList as the launcher would, taps row N, runs the demo that it started on the GL
 * stand-in for the given frames with the given touches (surface pixels), then prints the last
 * frame's draw list and the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String[] surface = System.getProperty("surface", "1440x960").split("x");
        GLSurfaceViewStandIn.surfaceWidth = Integer.parseInt(surface[0]);
        GLSurfaceViewStandIn.surfaceHeight = Integer.parseInt(surface[1]);
        int demo = Integer.getInteger("demo", 0);

        DemosList launcher = Robolectric.buildActivity(DemosList.class).setup().get();
        ListAdapter rows = launcher.getListAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println("row " + i + ": " + rows.getItem(i));
        }
        launcher.getListView().performItemClick(null, demo, demo);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        if (started == null) {
            System.out.println("row " + demo + " started nothing");
            return;
        }
        System.out.println("row " + demo + " started " + started.getComponent().getClassName());

        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
        Activity screen = controller.setup().get();
        RecordingGL gl = GLSurfaceViewStandIn.of(screen);

        String touches = System.getProperty("touch", "");
        for (String touch : touches.isEmpty() ? new String[0] : touches.split(";")) {
            String[] parts = touch.split("[:,@]");
            gl.awaitFrame(Integer.parseInt(parts[3]));
            int action = parts[0].equals("down") ? MotionEvent.ACTION_DOWN
                    : parts[0].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            long now = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), 0));
        }
        gl.awaitFrame(Integer.getInteger("frames", 150));

        System.out.println("last frame, drawn back to front:");
        for (RecordingGL.Draw draw : gl.lastFrame()) {
            System.out.println("  " + draw);
        }
        controller.pause().stop().destroy();

        System.out.println("log:");
        String previous = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            String line = "VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg;
            if (!item.msg.startsWith("FrameAnimation::update") && !line.equals(previous)) {
                System.out.println("  " + line);
            }
            previous = line;
        }
    }
}
