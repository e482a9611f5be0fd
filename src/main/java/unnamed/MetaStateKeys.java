package unnamed;

/** The keys that one bit of Android's meta state stands for, such as META_SHIFT_ON for both Shift keys. */
public final class MetaStateKeys {
    public final int mask;
    public final KeyMapping[] keys;

    public MetaStateKeys(int mask, KeyMapping[] keys) {
        this.mask = mask;
        this.keys = keys;
    }
}
