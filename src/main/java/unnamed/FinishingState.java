package unnamed;

/** The state of a job that is completing: it waits for its children before it takes its final state. */
public final class FinishingState {
}
