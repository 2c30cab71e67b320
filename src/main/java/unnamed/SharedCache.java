package unnamed;

/** Holder for a shared {@link SizedCache} instance. */
public abstract class SharedCache {

  /**
   * Created once when the class loads, with the argument 2048. Every caller shares this instance.
   */
  public static final SizedCache cache = new SizedCache(2048);
}
