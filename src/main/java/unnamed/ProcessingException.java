package unnamed;

/** Thrown when a stream cannot process the format it is given. */
public class ProcessingException extends Exception {
}
