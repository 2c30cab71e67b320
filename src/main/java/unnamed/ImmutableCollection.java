/*
 * Base for read-only collections: add, remove, clear and their bulk forms throw
 * UnsupportedOperationException. Subclasses supply contains, unmodifiableIterator and
 * isPartialView, and may also expose a backing array through internalArray with its start and end.
 * toArray fills arrays either from that backing slice or from the iterator through copyIntoArray,
 * and asList and serialization both build on toArray. Serialization writes a SerializedCollection
 * of the elements in place of the object.
 */
package unnamed;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public abstract class ImmutableCollection extends AbstractCollection implements Serializable {
   
   private static final long serialVersionUID = 912559L;
   
   public static final Object[] EMPTY_ARRAY = new Object[0];
   
   /**
    * Always throws, so a stream can rebuild this type only through the object that writeReplace
    * substitutes.
    */
   private void readObject(ObjectInputStream stream) throws InvalidObjectException {
      throw new InvalidObjectException("Use SerializedForm");
   }
   
   @Override
   public final boolean add(Object e) {
      throw new UnsupportedOperationException();
   }
   
   @Override
   public final boolean addAll(Collection c) {
      throw new UnsupportedOperationException();
   }
   
   @Override
   public final void clear() {
      throw new UnsupportedOperationException();
   }
   
   @Override
   public abstract boolean contains(Object object);
   
   /**
    * Empty collections share ImmutableListImpl.EMPTY. Otherwise the elements are copied into a
    * fresh Object[] of exact size and wrapped.
    */
   public ImmutableList asList() {
      if (isEmpty()) return ImmutableListImpl.EMPTY;
      Object[] elements = toArray(EMPTY_ARRAY);
      return ImmutableList.fromArray(elements.length, elements);
   }
   
   /**
    * Writes the elements from offset onward and returns the index after the last one. For example,
    * offset 2 with three elements fills indexes 2 to 4 and returns 5.
    */
   public int copyIntoArray(int offset, Object[] dest) {
      for (Iterator iter = unmodifiableIterator(); iter.hasNext();) {
         dest[offset++] = iter.next();
      }
      
      return offset;
   }
   
   /**
    * Null means there is no backing array. A subclass that returns non-null must also override
    * internalArrayStart and internalArrayEnd, which throw here.
    */
   public Object[] internalArray() {
      return null;
   }
   
   public int internalArrayEnd() {
      throw new UnsupportedOperationException();
   }
   
   @Override
   public Iterator iterator() {
      return unmodifiableIterator();
   }
   
   public int internalArrayStart() {
      throw new UnsupportedOperationException();
   }
   
   @Override
   public final boolean remove(Object object) {
      throw new UnsupportedOperationException();
   }
   
   @Override
   public final boolean removeAll(Collection collection) {
      throw new UnsupportedOperationException();
   }
   
   @Override
   public final boolean retainAll(Collection collection) {
      throw new UnsupportedOperationException();
   }
   
   @Override
   public final Object[] toArray(Object[] dest) {
      if (dest == null) throw null;
      final int size = size();
      Object[] result;
      // Only a dest that is too small gets replaced by a new array. With a backing array, the new
      // array is a direct copy of the [start, end) slice in dest's runtime type.
      if (dest.length < size) {
         Object[] iarr = internalArray();
         if (iarr != null) {
            return Arrays.copyOfRange(iarr, internalArrayStart(), internalArrayEnd(), dest.getClass());
         } else {
            final Object[] arr;
            // Arrays.copyOf(dest, 0) yields an empty array of dest's exact runtime type, so the
            // size-length copy below keeps that component type; a String[] stays a String[].
            if (dest.length != 0) {
               arr = Arrays.copyOf(dest, 0);
            } else {
               arr = dest;
            }
            result = Arrays.copyOf(arr, size);
         }
      } else {
         result = dest;
         // Per the Collection contract, a larger dest gets null right after the last element: size
         // 3 into length 5 sets index 3 to null and leaves index 4 untouched.
         if (dest.length > size) {
            dest[size] = null;
         }
      }
      
      copyIntoArray(0, result);
      return result;
   }
   
   public Object writeReplace() {
      return new SerializedCollection(toArray(EMPTY_ARRAY));
   }
   
   @Override
   public final Object[] toArray() {
      return toArray(EMPTY_ARRAY);
   }
   
   public abstract boolean isPartialView();
   
   public abstract UnmodifiableIterator unmodifiableIterator();
   
}
