/*
 * Interface for stepping through long values with next and reading the current one with
 * getCurrentValue. table is an implicitly static constant shared by all implementations.
 */
package unnamed;

public interface LongCursor {
    LookupTable table = new LookupTable(16);

    long getCurrentValue();

    boolean next();

    long reset();
}
