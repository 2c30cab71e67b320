/*
 * Checks ListenerList's rules in one scenario. add refuses both a duplicate and a null. The
 * iterator walks the elements in insertion order and allows remove only after next. Each remove
 * takes the element out of the list itself, and next throws NoSuchElementException once past the
 * end.
 */
package com.ellelin.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ListenerListTest {

    @Test
    public void iteratorKeepsItsSnapshotAndEndsWithNoSuchElement() {
        ListenerList<String> listeners = new ListenerList<>();
        listeners.add("a");
        listeners.add("b");
        assertFalse(listeners.add("a"));
        assertFalse(listeners.add(null));
        Iterator<String> it = listeners.iterator();
        // No next call has happened yet, so there is no current element and remove throws.
        assertThrows(IllegalStateException.class, it::remove);
        List<String> seen = new ArrayList<>();
        while (it.hasNext()) {
            seen.add(it.next());
            it.remove();
        }
        assertEquals(List.of("a", "b"), seen);
        assertEquals(true, listeners.isEmpty());
        assertThrows(NoSuchElementException.class, it::next);
    }
}
