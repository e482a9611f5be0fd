package unnamed;

/** Thrown when a stream cannot process the format it is given (≈ media3 UnhandledAudioFormatException). */
public class ProcessingException extends Exception {
}
