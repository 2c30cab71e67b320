package unnamed;

/**
 * Exceptional completion carrying a volatile {@code _resumed} flag whose field offset is kept in
 * {@link #resumedOffset}.
 */
public final class ResumedThrowable extends FailedCompletion {
  public static final long resumedOffset;

  static {
    try {
      // The field name is a string literal, so renaming _resumed$volatile breaks class
      // initialisation. The offset is fixed once, at class load.
      resumedOffset = UnsafeHolder.unsafe.objectFieldOffset(ResumedThrowable.class.getDeclaredField("_resumed$volatile"));
    } catch (Throwable thrown) {
      // rethrow gets past the checked-exception rule; the JVM then reports the failure as
      // ExceptionInInitializerError.
      throw rethrow(thrown);
    }
  }
  public ResumedThrowable(Throwable cause, boolean flag) {
    super(cause, flag);
  }

  private volatile int _resumed$volatile;



  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
