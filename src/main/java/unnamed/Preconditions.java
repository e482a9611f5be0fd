package unnamed;

/**
 * Decides which ID3 frames Decoder decodes; also holds
 * failing checks that the app throws through.
 */
public interface Preconditions {

    /** id3 is 0 for ID3v2.2, whose frame ids have three characters. */
    boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);

    static void fail(Object state, String message) {
        throw new IllegalStateException(message + state);
    }

    static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    static void checkNotNaN(String message) {
        throw new IllegalArgumentException(message);
    }
}
