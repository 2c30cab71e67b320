/*
 * Value object for one event timestamp, with equality, hashing and text form all based only on
 * that long.
 */
package unnamed;

public final class EventTimestamp {
    public final long timestamp;

    public EventTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final String toString() {
        // The event type is written as the fixed text 3, so only the timestamp varies between
        // instances.
        StringBuilder stringBuilder = new StringBuilder("EventRecord{eventType=3, eventTimestamp=");
        return stringBuilder.append(this.timestamp).append("}").toString();
    }

    @Override
    public final boolean equals(Object object) {
        if (object != this) {
            if (!(object instanceof EventTimestamp)) return false;
            EventTimestamp eventTimestamp = (EventTimestamp)object;
            if (this.timestamp != eventTimestamp.timestamp) return false;
            return true;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long l = this.timestamp;
        // Folds the 64-bit timestamp into 32 bits by XOR of its high and low halves, then XORs in
        // a fixed constant. Equal timestamps therefore always give equal hashes, which matches
        // equals.
        return (int)(l ^ l >>> 32) ^ 0xD4D2D6C0;
    }
}
