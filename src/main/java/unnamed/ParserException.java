/*
 * An IOException for malformed input, made from a message and a cause through either factory.
 */
package unnamed;

import java.io.IOException;

/** Input that does not hold what its format requires. */
public class ParserException extends IOException {

    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }

    public static ParserException create(String message, Throwable cause) {
        return new ParserException(message, cause);
    }

    /**
     * Gives the same exception as create, with the arguments in reverse order.
     */
    public static ParserException wrap(Throwable cause, String message) {
        return new ParserException(message, cause);
    }
}
