/*
 * Turns an Android MotionEvent into a plain snapshot object. It holds the event type as one of the
 * class's int codes, the coordinates and action index of the pointer that caused the action, a
 * millisecond timestamp, and the coordinates and ids of every pointer in the event. create(int)
 * builds an event with only a type, zero coordinates and no pointers.
 */
package com.ellelin.mobile.android;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class AndroidMotionEvent {
    public static final int POINTER_DOWN = 0;
    public static final int NEXT_POINTER_DOWN = 1;
    public static final int POINTER_MOVE = 2;
    public static final int NEXT_POINTER_UP = 3;
    public static final int CANCEL = 4;
    public static final int POINTER_UP = 5;
    public static final int BUTTON_BACK = 6;

    /**
     * Divisor that turns System.nanoTime into milliseconds; for example, 5,000,000 ns becomes 5
     * ms.
     */
    private static final long NANOS_IN_MILLI = 1000000;

    public final int typeId;
    public final int x;
    public final int y;
    /**
     * For events built from a MotionEvent this is the action index, not the pointer id; the real
     * ids are in pointers.
     */
    public final int id;
    public final long time;

    public final List<Pointer> pointers = new ArrayList<Pointer>();

    public static class Pointer {
        public final int x;
        public final int y;
        public final int id;

        public Pointer(int x, int y, int id) {
            this.x = x;
            this.y = y;
            this.id = id;
        }
    }

    public AndroidMotionEvent(int typeId, int x, int y, int id) {
        this.typeId = typeId;
        this.x = x;
        this.y = y;
        this.id = id;
        // nanoTime is monotonic rather than wall-clock time, so only differences between two
        // events' times are meaningful.
        this.time = System.nanoTime() / NANOS_IN_MILLI;
    }

    public void addPointer(int x, int y, int id) {
        pointers.add(new Pointer(x, y, id));
    }

    public static AndroidMotionEvent create(int typeId) {
        return new AndroidMotionEvent(typeId, 0, 0, 0);
    }

    public static AndroidMotionEvent create(MotionEvent event) {
        // The action index points to the pointer that went down or up; for ACTION_MOVE it is 0.
        int pIndex = MotionEventCompat.getActionIndex(event);
        int x = (int) MotionEventCompat.getX(event, pIndex);
        int y = (int) MotionEventCompat.getY(event, pIndex);

        AndroidMotionEvent arkuiEvent = new AndroidMotionEvent(convertType(event), x, y, pIndex);

        int pointerCount = event.getPointerCount();
        // Pointers are added in index order, each with its stable pointer id, and coordinates are
        // truncated toward zero to int.
        for (int i = 0; i < pointerCount; ++i) {
            x = (int) event.getX(i);
            y = (int) event.getY(i);
            arkuiEvent.addPointer(x, y, event.getPointerId(i));
        }
        return arkuiEvent;
    }

    // maps the Android masked action to this class's event type
    private static int convertType(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_MOVE:
                return POINTER_MOVE;
            case MotionEvent.ACTION_UP:
                return POINTER_UP;
            case MotionEvent.ACTION_DOWN:
                return POINTER_DOWN;
            case MotionEvent.ACTION_POINTER_DOWN:
                return NEXT_POINTER_DOWN;
            case MotionEvent.ACTION_POINTER_UP:
                return NEXT_POINTER_UP;
            case MotionEvent.ACTION_CANCEL:
                return CANCEL;
            default:
                // Any other action, such as hover or scroll, is also reported as CANCEL.
                return CANCEL;
        }
    }

}
