/*
 * Iterates a SortedArrayMap's entries by first draining its overflowEntries entry set, then
 * walking entryList from the last index down to 0. The overflow iterator is created lazily and
 * reused, and removal is unsupported.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MapEntryIterator implements Iterator {
    public Iterator entryIterator;
    public final SortedArrayMap map;
    /**
     * Starts at the list size and is decremented before each list read, so a list of 3 entries
     * yields indices 2, 1 and 0.
     */
    public int entryIndex;

    public MapEntryIterator(SortedArrayMap map) {
        this.map = map;
        this.entryIndex = map.entryList.size();
    }

    public final Iterator getEntryIterator() {
        Iterator it = this.entryIterator;
        if (it == null) {
            it = this.map.overflowEntries.entrySet().iterator();
            this.entryIterator = it;
        }
        return it;
    }

    @Override
    public final boolean hasNext() {
        int entryIndex = this.entryIndex;
        // List entries count as remaining only while entryIndex is between 1 and the current list
        // size.
        return entryIndex > 0 && entryIndex <= this.map.entryList.size() || getEntryIterator().hasNext();
    }

    @Override
    public final Object next() {
        if (getEntryIterator().hasNext()) {
            return (Map.Entry) getEntryIterator().next();
        }
        return (Map.Entry) this.map.entryList.get(--this.entryIndex);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
