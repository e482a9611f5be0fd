package unnamed;

/** The program information of a DASH manifest (≈ media3 ProgramInformation). */
public final class ProgramInformation {
}
