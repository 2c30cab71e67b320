/*
 * StoreValue backed by its own new ValueStore. Two wrappers are equal, and hash alike, exactly
 * when their stores are equal.
 */
package unnamed;

public final class StoreValueWrapper
extends StoreValue {
    public final ValueStore store = new ValueStore();

    @Override
    public final boolean equals(Object object) {
        return object == this || object instanceof StoreValueWrapper && ((StoreValueWrapper)object).store.equals(this.store);
    }

    @Override
    public final int hashCode() {
        return this.store.hashCode();
    }
}
