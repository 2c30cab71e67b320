/*
 * Singleton end-position marker: any two LastItem objects compare equal, share one fixed hash code
 * and print as "Last".
 */
package unnamed;

public final class LastItem extends ItemPosition {
    public static final LastItem instance;

    static {
        instance = new LastItem();
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof LastItem);
    }

    @Override
    public final int hashCode() {
        return 967869129;
    }

    @Override
    public final String toString() {
        return "Last";
    }
}
