/*
 * RandomSource whose draws all delegate to the calling thread's ThreadLocalRandom, so instances
 * hold no random state shared between threads.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * An implementation of [RandomSource] backed by [ThreadLocalRandom].
 */
public final class ThreadLocalRandomSource extends RandomSource {

  public ThreadLocalRandomSource() {
    super(0);
  }

  @Override
  public int nextInt2(int from, int until) {
    return ThreadLocalRandom.current().nextInt(from, until);
  }

  @Override
  public long nextLong2(long from, long until) {
    return ThreadLocalRandom.current().nextLong(from, until);
  }

  @Override
  public long nextDefaultLong() {
    // The bound is exclusive, so results fall from 0 to 999.
    return ThreadLocalRandom.current().nextLong(1000L);
  }

  @Override
  public Random asRandom() {
    ThreadLocalRandom current = ThreadLocalRandom.current();
    current.getClass();
    return current;
  }

  public ThreadLocalRandomSource(int i) {
    super(0);
  }
}
