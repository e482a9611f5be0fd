package unnamed;

/** An MP4 input without a file type atom that declares a supported brand. */
public final class ParseResults implements SniffResult {
    public static final ParseResults INSTANCE = new ParseResults();

    private ParseResults() {
    }
}
