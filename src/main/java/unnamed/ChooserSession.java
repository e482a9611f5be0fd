package unnamed;

/** A share chooser that is open: the component that the user picked in it, null until one is. */
public final class ChooserSession {
    public String chosenTarget;
}
