package unnamed;

/** A setting that {@link MiscUtil#derive} applies to give a derived value. */
public interface Option {
}
