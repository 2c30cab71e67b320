/*
 * Collects trigger and action pairs for a key and a target. Each register call appends a
 * HandlerEntry, keeping insertion order and duplicates.
 */
package unnamed;

import java.util.ArrayList;

public final class HandlerRegistry {
    public final HandlerKey key;
    public final Object target;
    public final ArrayList entries;
    public final FlagSet flags;

    public HandlerRegistry(Operation operation, HandlerKey key, Object target) {
        // The operation and the target are null-checked through getClass(), and flags starts as
        // FlagSet(3).
        operation.getClass();
        target.getClass();
        this.key = key;
        this.target = target;
        this.entries = new ArrayList();
        this.flags = new FlagSet(3);
    }

    public final void register(Trigger trigger, HandlerAction action) {
        this.entries.add(new HandlerEntry(trigger, action));
    }
}
