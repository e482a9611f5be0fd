package unnamed;

/** The result of a controller's command to a session: 0 for success (≈ media3 SessionResult). */
public final class ResultAdapter {
    public final int resultCode;

    public ResultAdapter(int resultCode) {
        this.resultCode = resultCode;
    }
}
