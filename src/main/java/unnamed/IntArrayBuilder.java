/*
 * Growable int buffer. ensureCapacity enlarges the backing array, count tracks how many slots are
 * in use, and build copies just those slots into an IntArrayHolder.
 */
package unnamed;

import java.util.Arrays;

public final class IntArrayBuilder extends BaseBuilder {
   public int[] buffer;
   public int count;

   @Override
   public final int size() {
      return this.count;
   }

   @Override
   public final void ensureCapacity(int capacity) {
      // The buffer must already be assigned, since its length is read here.
      int[] current = this.buffer;
      if(current.length < capacity) {
         // Growth is at least doubling: length 4 and capacity 5 grow to 8, while length 4 and
         // capacity 20 grow straight to 20.
         int growTo = current.length * 2;
         int newCapacity;
         if(capacity < growTo) {
            newCapacity = growTo;
         } else {
            newCapacity = capacity;
         }

         this.buffer = Arrays.copyOf(current, newCapacity);
      }
   }

   @Override
   public final Object build() {
      // The copy is cut to count, so spare capacity is left out and later writes to buffer do not
      // change the built holder.
      return new IntArrayHolder(Arrays.copyOf(this.buffer, this.count));
   }
}
