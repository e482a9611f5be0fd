package unnamed;

/** Why MiscUtil.sniffMp4Boxes rejected an input. */
public interface SniffResult {
}
