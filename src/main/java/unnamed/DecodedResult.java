package unnamed;

/** The entries decoded from a stream, e.g. the frames of an ID3 tag. */
public final class DecodedResult {
    public final Object[] data;

    public DecodedResult(Object[] data) {
        this.data = data;
    }
}
