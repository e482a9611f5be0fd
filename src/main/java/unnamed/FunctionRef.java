package unnamed;

/** Supplies a value. */
public interface FunctionRef {
}
