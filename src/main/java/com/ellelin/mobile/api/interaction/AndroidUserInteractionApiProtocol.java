/*
 * Bridges native code to UserInteractionApiProtocol implementations through integer handles. A
 * caller gets a handle from link, then calls the static forwarding methods with that handle and a
 * pair of longs that identify its callback. Those longs are wrapped in listener objects whose
 * callbacks reach the native methods through a RenderingThreadRunner. initialize must be given a
 * supplier before link is called. Motion events are serialized into a byte array in which each
 * nullable value is preceded by a flag, and the reader must follow the same order.
 */
package com.ellelin.mobile.api.interaction;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.input.InputListener;
import com.ellelin.mobile.utils.input.MotionEventData;
import com.ellelin.mobile.utils.input.MotionEventListener;
import com.ellelin.mobile.utils.input.MotionEventType;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;

public final class AndroidUserInteractionApiProtocol extends ObjectMapper {

    /**
     * Wraps a callback identified by pointer and ctxPointer as an InputListener, and both values
     * are passed back unchanged on every callback.
     */
    public static class NativeInputListener implements InputListener {

        private final long pointer;
        private final long ctxPointer;

        public NativeInputListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(NativeInputListener instance) {
            return instance.ctxPointer;
        }

        public static long getPointer(NativeInputListener instance) {
            return instance.pointer;
        }

        /**
         * Equality depends only on the two longs, so the remove methods, which build a new wrapper
         * from the same pair, can match the wrapper added earlier.
         */
        @Override
        public boolean equals(Object object) {
            return (object instanceof NativeInputListener)
                && this.pointer == ((NativeInputListener) object).pointer
                && this.ctxPointer == ((NativeInputListener) object).ctxPointer;
        }

        @Override
        public int hashCode() {
            // XOR of the two Long hashes gives equal wrappers equal hash codes. For pointer 5 and
            // ctxPointer 3, Long.hashCode gives 5 and 3, so the result is 6.
            return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
        }

        @Override
        public void onFinished(final String text) {
            // The native call is not made directly here but handed to a new RenderingThreadRunner,
            // and the text is captured as a final local for the Runnable.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    InputListener_onFinished(getPointer(NativeInputListener.this), getCtxPointer(NativeInputListener.this), text);
                }
            });
        }

        @Override
        public void onTextChanged(final String text) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    InputListener_onTextChanged(getPointer(NativeInputListener.this), getCtxPointer(NativeInputListener.this), text);
                }
            });
        }
    }

    /**
     * Same pointer-pair wrapper as NativeInputListener, used for motion events, and its equals and
     * hashCode follow the same rule.
     */
    public static class NativeMotionEventListener implements MotionEventListener {

        private final long pointer;
        private final long ctxPointer;

        public NativeMotionEventListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(NativeMotionEventListener instance) {
            return instance.ctxPointer;
        }

        public static long getPointer(NativeMotionEventListener instance) {
            return instance.pointer;
        }

        @Override
        public boolean equals(Object object) {
            return (object instanceof NativeMotionEventListener)
                && this.pointer == ((NativeMotionEventListener) object).pointer
                && this.ctxPointer == ((NativeMotionEventListener) object).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
        }

        @Override
        public void onMotionEvent(MotionEventData data) {
            // The event is serialized before scheduling, so the Runnable carries only the bytes
            // built at this moment and not the MotionEventData object.
            final byte[] eventData = convertMotionEventData(data);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    MotionEventListener_onMotionEvent(getPointer(NativeMotionEventListener.this), getCtxPointer(NativeMotionEventListener.this), eventData);
                }
            });
        }
    }

    /**
     * Gives link the current implementation without this class knowing how that implementation is
     * created, and it is called again on every link.
     */
    public interface Supplier {
        UserInteractionApiProtocol get();
    }

    public static native void InputListener_onFinished(long pointer, long ctxPointer, String text);

    public static native void InputListener_onTextChanged(long pointer, long ctxPointer, String text);

    public static native void MotionEventListener_onMotionEvent(long pointer, long ctxPointer, byte[] data);

    public static byte[] convertMotionEventData(MotionEventData data) {
        return convert_MotionEventData_To_ByteArray(data);
    }

    private static byte[] convert_MotionEventData_To_ByteArray(MotionEventData object) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeMotionEventData(object, stream);

        return stream.getByteArray();
    }

    /**
     * Set by initialize. link calls it, so link throws NullPointerException if initialize has not
     * run first.
     */
    private static Supplier implementationSupplier;

    /**
     * The list index is the handle, and a null slot marks a handle released by unlink that is free
     * for reuse.
     */
    private static List<UserInteractionApiProtocol> implementations = CollectionUtils.newArrayList();

    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    /**
     * Returns the first free handle, reusing released slots before growing the list. With slots
     * [A, null, B] the next link fills index 1 and returns 1, and with [A, B] it appends and
     * returns 2. Each slot keeps the object the supplier returned at link time.
     */
    public static int link() {
        int firstFreeIndex = implementations.indexOf(null);
        if (firstFreeIndex < 0) {
            firstFreeIndex = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(firstFreeIndex, implementationSupplier.get());
        }

        return firstFreeIndex;
    }

    /**
     * Releasing only nulls the slot, so other handles keep their indexes. An out-of-range handle
     * is reported through ErrorReporter and changes nothing.
     */
    public static void unlink(int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            implementations.set(handle, null);
        } else {
            ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
        }
    }

    /**
     * Returns null for an out-of-range handle after reporting it, and also returns null without
     * reporting for a handle that was unlinked.
     */
    public static UserInteractionApiProtocol getImplementation(int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            return implementations.get(handle);
        }

        ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
        return null;
    }

    /**
     * The forwarding methods need a handle from link that is still linked. Per the List contract,
     * get throws for an out-of-range index, and an unlinked handle yields null.
     */
    public static void addMotionEventListener(int handle, long pointer, long ctxPointer) {
        NativeMotionEventListener listener = new NativeMotionEventListener(pointer, ctxPointer);
        implementations.get(handle).addMotionEventListener(listener);
    }

    public static void addTextInputListener(int handle, long pointer, long ctxPointer) {
        NativeInputListener listener = new NativeInputListener(pointer, ctxPointer);
        implementations.get(handle).addTextInputListener(listener);
    }

    public static void finishTextInput(int handle) {
        implementations.get(handle).finishTextInput();
    }

    /**
     * A new wrapper is built from the same pointer pair, and removal depends on its equals
     * matching the wrapper added earlier.
     */
    public static void removeMotionEventListener(int handle, long pointer, long ctxPointer) {
        NativeMotionEventListener listener = new NativeMotionEventListener(pointer, ctxPointer);
        implementations.get(handle).removeMotionEventListener(listener);
    }

    public static void removeTextInputListener(int handle, long pointer, long ctxPointer) {
        NativeInputListener listener = new NativeInputListener(pointer, ctxPointer);
        implementations.get(handle).removeTextInputListener(listener);
    }

    public static void startTextInput(int handle, String initialText, boolean multiLine) {
        implementations.get(handle).startTextInput(initialText, multiLine);
    }

    /**
     * Each nullable value is written as a boolean flag first. true means null and nothing follows,
     * while false is followed by the value.
     */
    private static void writeInteger(Integer object, MemoryOutputStream stream) {
        if (object == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(object);
        }
    }

    /**
     * Lists are written as a flag, then the size, then each element with its own null flag. For
     * example, [7, null] is written as false, 2, false, 7, true.
     */
    private static void writeListOfIntegers(List<Integer> object, MemoryOutputStream stream) {
        if (object == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            int size = object.size();
            stream.writeInt(size);

            for (int i = 0; i < size; ++i) {
                writeInteger(object.get(i), stream);
            }
        }
    }

    /**
     * The field order here is the byte layout the reader must follow: type, x, y, coordinates, id,
     * pointer ids, force, key code, key char, wheel delta.
     */
    private static void writeMotionEventData(MotionEventData object, MemoryOutputStream stream) {
        if (object == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            writeMotionEventType(object.getMotionEventType(), stream);
            stream.writeInt(object.getX());
            stream.writeInt(object.getY());
            writeListOfIntegers(object.getCoordinates(), stream);
            stream.writeInt(object.getId());
            writeListOfIntegers(object.getPointerIds(), stream);
            stream.writeFloat(object.getForce());
            stream.writeInt(object.getKeyCode());
            ObjectMapper.writeString(object.getKeyChar(), stream);
            stream.writeInt(object.getWheelDelta());
        }
    }

    /**
     * The enum is written as its ordinal, so reordering the MotionEventType constants changes the
     * numbers written for existing values.
     */
    private static void writeMotionEventType(MotionEventType object, MemoryOutputStream stream) {
        if (object == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(object.ordinal());
        }
    }
}
