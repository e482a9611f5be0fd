package unnamed;

/** A handler of a job's completion: the job calls it once, with the cause it failed with or null. */
public abstract class CompletionNode {
    public abstract void invoke(Throwable cause);
}
