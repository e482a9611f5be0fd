package unnamed;

/** The last playback state recorded (3 once ready), or null once cleared. */
public final class StateHolder {
    public Integer state;

    public void record(int state) {
        this.state = state;
    }

    public void clear() {
        state = null;
    }
}
