package unnamed;

/** Supplies a value (≈ Guava's Supplier). */
public interface FunctionRef {
}
