package unnamed;

/** A job's link to its parent job (≈ kotlinx ChildHandle). */
public interface ParentHandle {
}
