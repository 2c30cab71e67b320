/*
 * Turns off Java access checks on the given reflective member by marking it accessible.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;

public final class AccessibilityEnabler extends AccessibilityStrategy {
    @Override
    public final void makeAccessible(final AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }
}
