package unnamed;

/**
 * Marks a point the code never passes: both throw.
 */
public final class Unreachable {

    public static void reached() {
        throw new IllegalStateException("Unreachable");
    }

    public static void fail() {
        throw new IllegalStateException("Unreachable");
    }
}
