/*
 * Lazily yields the union of the owner's two collections. It first produces every element of first
 * in that iterator's order, then the elements of second that first does not contain.
 */
package unnamed;

import java.util.Iterator;

public final class FilteredConcatIterator
extends LazyIterator {
    public final Iterator firstIterator;
    public final Iterator secondIterator;
    public final SetUnion owner;

    public FilteredConcatIterator(SetUnion owner) {
        super();
        this.owner = owner;
        this.firstIterator = owner.first.iterator();
        this.secondIterator = owner.second.iterator();
    }

    @Override
    public final Object computeNext() {
        if (this.firstIterator.hasNext()) {
            return this.firstIterator.next();
        }
        while (this.secondIterator.hasNext()) {
            Object element = this.secondIterator.next();
            // Skips values already produced from first, so a value held by both appears once.
            // Repeats inside second itself are not filtered by this check.
            if (this.owner.first.contains(element)) continue;
            return element;
        }
        // 3 marks the iterator as exhausted
        this.state = 3;
        return null;
    }
}
