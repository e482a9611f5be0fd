/*
 * Declares one method reporting an object's integer type code.
 */
package unnamed;

public interface Typed {
  int getType();
}
