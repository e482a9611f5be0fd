package unnamed;

/** Something with a lifecycle that others can observe (≈ androidx LifecycleOwner). */
public interface LifecycleHolder {
    LifecycleDispatcher getLifecycle();
}
