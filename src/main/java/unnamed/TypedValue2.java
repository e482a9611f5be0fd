package unnamed;

/**
 * Single abstract method, so it can be implemented with a lambda.
 */
public interface TypedValue2 {
  int getType();
}
