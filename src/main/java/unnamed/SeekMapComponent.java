package unnamed;

/** One stream of a SeekMapGroup, which knows its own seek points. */
public interface SeekMapComponent {

    SeekPoints getSeekPoints(long timeUs);
}
