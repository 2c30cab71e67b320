package unnamed;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;

/** Seeks a given time in binary data using binary search. */
public final class BinarySeeker extends BinarySearchSeeker {

  /** Creates a new seeker that passes all of its arguments to {@link BinarySearchSeeker}. */
  public BinarySeeker(
      SeekTimestampConverter seekTimestampConverter,
      TimestampSeeker timestampSeeker,
      long durationUs,
      long floorTimePosition,
      long ceilingTimePosition,
      long floorBytePosition,
      long ceilingBytePosition,
      long approxBytesPerFrame,
      int minimumSearchRange) {
    // Adds no behaviour of its own. The order must match the superclass exactly: several long
    // parameters share one type, so a swap would still compile.
    super(
        seekTimestampConverter,
        timestampSeeker,
        durationUs,
        floorTimePosition,
        ceilingTimePosition,
        floorBytePosition,
        ceilingBytePosition,
        approxBytesPerFrame,
        minimumSearchRange);
  }
}
