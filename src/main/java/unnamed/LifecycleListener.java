/*
 * Two no-argument callbacks, onEnter and onExit, neither of which returns a value.
 */
package unnamed;

public interface LifecycleListener {

    void onEnter();

    void onExit();

}
