/*
 * Carries a playback failure's numeric error code beside its message and cause, and turns that
 * code into a readable constant name for reporting.
 */
package unnamed;

/** A playback failure with its media3 error code, e.g. 2005 for a file that is not there. */
public class PlaybackException extends Exception {
    /**
     * Stored as given: the constructor does not check it against the named codes, so any int can
     * arrive here.
     */
    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /** The name of the error code, e.g. "ERROR_CODE_IO_FILE_NOT_FOUND". */
    public String getErrorDetail() {
        // Only the codes listed below get a name; any other, such as 2003 or 0, falls to the
        // default and gives "invalid error code".
        return switch (errorCode) {
            case 1003 -> "ERROR_CODE_TIMEOUT";
            case 2000 -> "ERROR_CODE_IO_UNSPECIFIED";
            case 2001 -> "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
            case 2002 -> "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
            case 2004 -> "ERROR_CODE_IO_BAD_HTTP_STATUS";
            case 2005 -> "ERROR_CODE_IO_FILE_NOT_FOUND";
            case 2006 -> "ERROR_CODE_IO_NO_PERMISSION";
            case 2008 -> "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
            case 3003 -> "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
            case 4001 -> "ERROR_CODE_DECODER_INIT_FAILED";
            case 4003 -> "ERROR_CODE_DECODING_FAILED";
            case 4005 -> "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
            case 6000 -> "ERROR_CODE_DRM_UNSPECIFIED";
            case 6004 -> "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
            default -> "invalid error code";
        };
    }
}
