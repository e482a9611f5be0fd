/*
 * Exposes one shared IndexedCallback, constructed with argument 7, as DEFAULT_FORMAT.
 */
package unnamed;

public interface Defaults {
    public static final IndexedCallback DEFAULT_FORMAT = new IndexedCallback(7);
}
