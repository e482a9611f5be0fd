package unnamed;

/** An immutable list of one element. */
public final class SingleItemImmutableList extends ImmutableList {
    public SingleItemImmutableList(Object element) {
        super(new Object[] {element});
    }
}
