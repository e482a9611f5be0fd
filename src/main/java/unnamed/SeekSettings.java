package unnamed;

/** How a seek may be moved to a nearby sync point. */
public interface SeekSettings {
}
