/*
 * Reports a non-success HTTP status as an IOException, keeping the status code and the header
 * fields for whoever catches it.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** An HTTP response whose status code is not a success. */
public final class InvalidResponseCodeException extends IOException {
    public final int responseCode;
    public final Map<String, List<String>> headerFields;

    public InvalidResponseCodeException(int responseCode, Map<String, List<String>> headerFields) {
        // The message shows only the code: 404 gives "Response code: 404".
        super("Response code: " + responseCode);
        this.responseCode = responseCode;
        this.headerFields = headerFields;
    }
}
