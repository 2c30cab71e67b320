/*
 * Throws a NoSuchElementException with no message and never returns normally.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class IteratorErrors {

    public static void reportNoSuchElement() {
        throw new NoSuchElementException();
    }
}
