/*
 * Concrete subclass of ContextSwitcher with no members of its own, so all behaviour comes from the
 * base class.
 */
package unnamed;

public class BasicContextSwitcher
extends ContextSwitcher {
}
