/*
 * Kotlin Sequence that additionally exposes take and drop by element count.
 */
package unnamed;

import kotlin.sequences.Sequence;

public interface SkippableSequence extends Sequence {
    Sequence take(int n);
    Sequence drop(int n);
}
