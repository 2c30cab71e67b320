/*
 * Enum with the single constant GENERIC, a fixed GenericInterface value.
 */
package unnamed;

public enum GenericType implements GenericInterface {
   GENERIC;

   private GenericType() {
   }
}
