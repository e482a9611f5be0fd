package unnamed;

/** Something with a lifecycle that others can observe. */
public interface LifecycleHolder {
    LifecycleDispatcher getLifecycle();
}
