package unnamed;

/** A key as Flutter knows it: its physical key (USB HID usage) and its logical key. */
public final class KeyMapping {
    public final long physicalKey;
    public final long logicalKey;

    public KeyMapping(long physicalKey, long logicalKey) {
        this.physicalKey = physicalKey;
        this.logicalKey = logicalKey;
    }
}
