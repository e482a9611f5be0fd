package unnamed;

/** Why MiscUtil.sniffMp4Boxes rejected an input (≈ media3 SniffFailure). */
public interface SniffResult {
}
