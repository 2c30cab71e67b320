package unnamed;

public final class IntValueKey {
    public final int value;

    public IntValueKey(int value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Equal only to another IntValueKey holding the same value.
        if (other == null || IntValueKey.class != other.getClass() || this.value != ((IntValueKey) other).value) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = this.value;
        // Value 0 hashes to 0 and other values go through Integer.hashCode, so equal keys always share
        // a hash.
        if (i != 0) {
            return Integer.hashCode(i);
        }
        return 0;
    }
}
