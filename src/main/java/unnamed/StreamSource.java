package unnamed;

/** The samples of one selected track, read by a renderer (≈ media3 SampleStream). */
public interface StreamSource {
}
