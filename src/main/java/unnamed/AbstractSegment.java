package unnamed;

/**
 * A node of a lock-free linked list: next is its successor, null at the tail, or
 * MiscUtils.CLOSED_MARKER once the list is closed. It is read and set through NEXT_OFFSET.
 */
public abstract class AbstractSegment {
    public static final long NEXT_OFFSET;

    static {
        try {
            NEXT_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(AbstractSegment.class.getDeclaredField("next"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private volatile Object next;
}
