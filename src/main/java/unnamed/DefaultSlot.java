/*
 * Slot subclass whose two constructors both pass 0 to Slot and ignore their argument.
 */
package unnamed;

public class DefaultSlot extends Slot {

  public DefaultSlot() {
    super(0);
  }

  public DefaultSlot(int i) {
    super(0);
  }

}
