package unnamed;

/** The samples of one selected track, read by a renderer. */
public interface StreamSource {
}
