package unnamed;

/** A class that tracks frame flags and their corresponding timestamp. */
public final class TimestampedFlag {

  public final long timeUs;
  public final boolean isSync;
  public final int flags;

  /**
   * Stores the values as given; isSync is kept separately from flags.
   */
  public TimestampedFlag(long timeUs, boolean isSync, int flags) {
    this.timeUs = timeUs;
    this.isSync = isSync;
    this.flags = flags;
  }
}
