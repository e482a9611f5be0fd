package unnamed;

/** LifecycleEvent's companion object, as Kotlin gives an enum one; no helper of it is called here. */
public final class LifecycleEventCompanion {
}
