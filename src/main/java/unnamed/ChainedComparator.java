package unnamed;

import java.util.Comparator;

/**
 * Comparator base class; {@link #chain()} wraps this comparator in a {@link WrappingComparator}.
 */
public abstract class ChainedComparator implements Comparator {

  public ChainedComparator() {}

  public ChainedComparator chain() {
    return new WrappingComparator(this);
  }

  /**
   * The int argument is ignored; this acts like the no-argument constructor.
   */
  public ChainedComparator(int i) {}

}
