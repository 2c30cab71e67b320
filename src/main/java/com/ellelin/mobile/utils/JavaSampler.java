/*
 * Profiles nested code sections named by the caller. Each measure call descends into a child map
 * of a tree, creating it on first use. The matching finish adds the elapsed time, the self time
 * (elapsed minus nested sections) and a call count to that node before returning to the parent.
 * flush turns the tree into JSON, hands it to the current Flusher and starts a new tree. All state
 * lives in one shared instance with no synchronization. While disabled, every static entry point
 * does nothing.
 */
package com.ellelin.mobile.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import unnamed.ErrorReporter;

public class JavaSampler {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd / HH:mm:ss");

    private static final String TIMESTAMP = "_timestamp_nano";
    private static final String LOCAL_TIME = "_localtime";
    private static final String TOTAL = "_total";
    private static final String SELF = "_self";
    private static final String CALL_COUNT = "_call_count";

    private static boolean enabled = false;

    private static JavaSampler instance = new JavaSampler();

    /**
     * Root of the tree. Child sections are nested maps keyed by name, and statistics sit beside
     * them under keys starting with an underscore.
     */
    private Map<String, Object> measurments = new HashMap<>();

    /**
     * currentTier is the node of the innermost open section; stack holds the nodes of its
     * enclosing sections.
     */
    private Map<String, Object> currentTier = measurments;
    private Stack<Map<String, Object>> stack = new Stack<>();

    private long nanos = 0;
    /**
     * One entry per open section: its start time, and the time so far spent in sections nested
     * inside it.
     */
    private Stack<Long> nanosStack = new Stack<>();
    private Stack<Long> childNanosStack = new Stack<>();

    /**
     * The default flusher discards output until setFlusher installs another.
     */
    private static Flusher flusher = new Flusher() {
        @Override
        public void flush(String string) {
        }
    };

    //<editor-fold desc="Base functions">
    private void doMeasure(String name) {
        // Measuring the same name again under the same parent reuses its node, so statistics
        // accumulate across calls.
        if (!currentTier.containsKey(name)) {
            Map<String, Object> newTier = new HashMap<>();
            currentTier.put(name, newTier);
        }
        stack.push(currentTier);
        currentTier = (Map<String, Object>) currentTier.get(name);
        nanos = System.nanoTime();
        nanosStack.push(nanos);
        childNanosStack.push(0L);
    }

    private void doFinish(String name) {
        // The name argument is not used: finish always closes the most recently opened section, so
        // calls must be strictly nested.
        long nanos = System.nanoTime() - nanosStack.pop();
        long selfNanos = nanos - childNanosStack.pop();
        // Adds this section's elapsed time to its parent's child total so the parent's self time
        // excludes it. For example, an outer section of 10 ms with an inner one of 4 ms records 6
        // ms of self time for the outer section.
        if (!childNanosStack.isEmpty()) {
            childNanosStack.push(childNanosStack.pop() + nanos);
        }
        // Statistics are stored boxed as Long and Integer and unboxed back here.
        long nanosAll = currentTier.containsKey(TOTAL) ? (long) currentTier.get(TOTAL) : 0;
        int callCount = currentTier.containsKey(CALL_COUNT) ? (int) currentTier.get(CALL_COUNT) : 0;
        nanosAll += nanos;

        currentTier.put(TOTAL, nanosAll);

        long oldSelfNanos = currentTier.containsKey(SELF) ? (long) currentTier.get(SELF) : 0;
        selfNanos += oldSelfNanos;
        currentTier.put(SELF, selfNanos);

        currentTier.put(CALL_COUNT, callCount + 1);

        currentTier = stack.pop();
    }

    private void doFlush() {
        // The timestamp and local time are added to the root map just before serializing.
        measurments.put(TIMESTAMP, System.nanoTime());
        measurments.put(LOCAL_TIME, DATE_FORMAT.format(new Date()));
        write(toJson(measurments));
        measurments.clear();
        nanos = 0;
        nanosStack.clear();
        childNanosStack.clear();
    }
    //</editor-fold>

    private String toJson(Map<String, Object> root) {
        // Keys and string values are written without escaping. Commas are placed by counting
        // entries, so none follows the last one.
        StringBuilder result = new StringBuilder();
        result.append("{");
        int i = 0;
        int size = root.size();
        Object value;
        for (Map.Entry<String, Object> entry : root.entrySet()) {
            i++;
            result.append("\"").append(entry.getKey()).append("\":");
            value = entry.getValue();
            if (value instanceof Map) {
                //noinspection unchecked
                result.append(toJson((Map<String, Object>) value));
            } else if (value instanceof List) {
                // A List value is reported and ends this level's output with null.
                ErrorReporter.report("unsupported");
                return null;
            } else if (value instanceof String) {
                result.append("\"" + value + "\"");
            } else {
                result.append(value);
            }
            if (size != i) {
                result.append(",");
            }
        }
        result.append("}");
        return result.toString();
    }

    //<editor-fold desc="Static wrappers">
    public static void measure(String name) {
        if (enabled) {
            instance.doMeasure(name);
        }
    }

    public static void finish(String name) {
        if (enabled) {
            instance.doFinish(name);
        }
    }

    public static void flush() {
        if (enabled) {
            instance.doFlush();
        }
    }

    public static void setFlusher(Flusher flusher) {
        JavaSampler.flusher = flusher;
    }

    /**
     * Converts the JSON string with toString and passes it to the current flusher.
     */
    private void write(Object Obj) {
        flusher.flush(Obj.toString());
    }

    public interface Flusher {
        void flush(String os);
    }

    public static void enabled(boolean enabled) {
        JavaSampler.enabled = enabled;
    }
}
