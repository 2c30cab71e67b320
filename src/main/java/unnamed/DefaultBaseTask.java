/*
 * Subclass of BaseTask whose constructors both pass 0 to the superclass.
 */
package unnamed;

public class DefaultBaseTask extends BaseTask {
    public DefaultBaseTask() {
        super(0);
    }

    public DefaultBaseTask(int i) {
        super(0);
    }
}
