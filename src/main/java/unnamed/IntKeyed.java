/*
 * Final concrete IntKeyedBase that only passes its int argument to the base constructor.
 */
package unnamed;

public final class IntKeyed extends IntKeyedBase {
    public IntKeyed(int i) {
        super(i);
    }
}
