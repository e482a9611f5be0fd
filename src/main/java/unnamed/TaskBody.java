package unnamed;

/** Handles one message of a message channel; the sink takes its one reply. */
public interface TaskBody {
    void execute(Object message, ResultSink reply);
}
