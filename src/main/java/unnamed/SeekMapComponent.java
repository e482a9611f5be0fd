package unnamed;

/** One stream of a SeekMapGroup, which knows its own seek points (≈ media3 AVI ChunkReader). */
public interface SeekMapComponent {

    SeekPoints getSeekPoints(long timeUs);
}
