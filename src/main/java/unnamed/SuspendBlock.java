package unnamed;

/** A block that takes one value, such as the completion of a call to the Dart side. */
public interface SuspendBlock {
    Object onResult(Object input);
}
