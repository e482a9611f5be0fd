package unnamed;

/** The program information of a DASH manifest. */
public final class ProgramInformation {
}
