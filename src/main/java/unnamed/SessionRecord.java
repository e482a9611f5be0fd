package unnamed;

/** A renderer's capabilities listener (the track selector) with the parameters that it selects by. */
public class SessionRecord {
    public final Object config;

    public SessionRecord(Object config) {
        this.config = config;
    }
}
