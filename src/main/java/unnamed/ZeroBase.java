package unnamed;

/**
 * Always passes 0 to IntBase, whichever constructor is used.
 */
public class ZeroBase extends IntBase {
    public ZeroBase() {
        super(0);
    }

    // The argument is ignored.
    public ZeroBase(int i) {
        super(0);
    }
}
