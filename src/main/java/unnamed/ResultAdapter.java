package unnamed;

/** The result of a controller's command to a session: 0 for success. */
public final class ResultAdapter {
    public final int resultCode;

    public ResultAdapter(int resultCode) {
        this.resultCode = resultCode;
    }
}
