/*
 * Collects touch input on the UI thread and hands it to the game loop once per update. onTouch
 * turns each MotionEvent into a TouchEvent, maps its screen coordinates into game-world units and
 * queues it in pendingAdd. update moves the queued events into events and drops the previous
 * batch. Consumers step through the batch with lock, next and unlock, and call remove for events
 * they handle; those leave the batch at unlock. setup must have supplied an engine and renderer
 * before touches arrive, or coordinates stay in screen pixels.
 */
package com.evmelor.tatala;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.evmelor.tatala.opengl.GameRenderer;
import com.evmelor.tatala.util.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class InputSystem {

    private Engine engine;

    private GameRenderer renderer;

    private List<TouchEvent> events = new ArrayList<TouchEvent>();

    private List<TouchEvent> pendingAdd = new ArrayList<TouchEvent>();

    private List<TouchEvent> pendingRemove = new ArrayList<TouchEvent>();

    private int updateIndex;

    private Object updateLock = new Object();

    private AtomicBoolean updating = new AtomicBoolean(false);

    private InputSystem() {
    }

    public static InputSystem getInstance() {
        return InstanceHolder.instance;
    }

    public void onTouch(MotionEvent evt) {
        TouchEvent touch = TouchEvent.parse(evt);
        if (null != touch) {
            translateCoordinateFromViewToGameWorld(touch);
            // pendingAdd doubles as the lock shared with update, since onTouch runs on the UI
            // thread and update on the engine's update thread.
            synchronized (pendingAdd) {
                pendingAdd.add(touch);
            }
        }
    }

    public void setup(Engine e, GameRenderer r) {
        engine = e;
        renderer = r;
    }

    public void update() {
        synchronized (pendingAdd) {
            // Events from the previous update are dropped even if no consumer read them.
            events.clear();
            if (!pendingAdd.isEmpty()) {
                events.addAll(pendingAdd);
                pendingAdd.clear();
            }
        }
    }

    /**
     * Waits while updating is set, then rewinds next to the start of the batch.
     */
    public void lock() {
        synchronized (updateLock) {
            while (updating.get()) {
                try {
                    updateLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        updateIndex = 0;
    }

    public void unlock() {
        if (!pendingRemove.isEmpty()) {
            // Removal waits until here so next can keep walking the list by index without entries
            // shifting under it.
            events.removeAll(pendingRemove);
            pendingRemove.clear();
        }

        synchronized (updateLock) {
            updating.set(false);
            updateLock.notifyAll();
        }
    }

    /**
     * Returns events in order, one per call, and null once the batch is used up.
     */
    public TouchEvent next() {
        TouchEvent toRet = null;
        if (events.size() > updateIndex) {
            toRet = events.get(updateIndex);
            updateIndex++;
        }
        return toRet;
    }

    public void remove(TouchEvent evt) {
        pendingRemove.add(evt);
    }

    private void translateCoordinateFromViewToGameWorld(TouchEvent event) {

        if (null == renderer || null == engine) {
            Debug.e("InputSystem::translateCoordinateFromViewToGameWorld no renderer or engine.");
            return;
        }

        float orgX = event.x;
        float orgY = event.y;

        RectF viewport = renderer.getViewportDimension();

        float gameWorldWidth = engine.getParams().getWorldWidth();
        float gameWorldHeight = engine.getParams().getWorldHeight();

        // Maps the viewport rectangle onto world units; with viewport left 0, width 1440 and world
        // width 720, a raw x of 360 becomes (360 - 0) * 720 / 1440 = 180.
        event.x = (orgX - viewport.left) * gameWorldWidth / viewport.width();
        event.y = (orgY - viewport.top) * gameWorldHeight / viewport.height();
    }

    public static final class TouchEvent {
        public float x;
        public float y;

        public static final int DOWN = 1;
        public static final int UP = 2;
        public static final int MOVE = 3;

        public int action;

        public static TouchEvent parse(MotionEvent evt) {
            TouchEvent toRet = null;

            int act = evt.getAction();

            // Other actions, such as a second finger going down, are logged and dropped, and parse
            // returns null.
            if (MotionEvent.ACTION_DOWN == act
                    || MotionEvent.ACTION_MOVE == act
                    || MotionEvent.ACTION_UP == act
                    || MotionEvent.ACTION_CANCEL == act) {
                toRet = new TouchEvent();

                // Raw coordinates are relative to the screen, so the translation subtracts the
                // viewport's left and top offsets.
                toRet.x = evt.getRawX();
                toRet.y = evt.getRawY();

                switch (act) {
                    case MotionEvent.ACTION_DOWN:
                        toRet.action = TouchEvent.DOWN;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        toRet.action = TouchEvent.MOVE;
                        break;
                    case MotionEvent.ACTION_UP:
                    // A cancelled gesture is reported as UP, so consumers never see a separate
                    // cancel action.
                    case MotionEvent.ACTION_CANCEL:
                        toRet.action = TouchEvent.UP;
                        break;
                }
            } else {
                Debug.e("TouchEvent::parse cannot parse action:" + act);
            }

            return toRet;
        }

        @Override
        public String toString() {
            StringBuffer buff = new StringBuffer();
            buff.append(TouchEvent.class.getSimpleName());
            buff.append(", x:").append(x);
            buff.append(", y:").append(y);
            buff.append(", action:").append(action);
            return buff.toString();
        }
    }

    private static class InstanceHolder {
        public static final InputSystem instance = new InputSystem();
    }
}
