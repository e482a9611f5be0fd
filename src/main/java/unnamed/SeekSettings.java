package unnamed;

/** How a seek may be moved to a nearby sync point (≈ media3 SeekParameters). */
public interface SeekSettings {
}
