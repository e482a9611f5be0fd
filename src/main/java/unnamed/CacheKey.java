/*
 * Identifies a cached entry by a format, a label and a value; equality and hashing use all three,
 * and the stored format is a rebuilt copy with its id and tag cleared.
 */
package unnamed;

import java.util.Objects;

public final class CacheKey {
    public final Format config;
    public final String label;
    public final String value;

    public CacheKey(Format config, String label, String value) {
        Format.Builder builder = config.buildUpon();
        // Nulling id and tag in both keys means two formats differing only in those fields give
        // equal keys and equal hashes.
        builder.id = null;
        builder.tag = null;
        this.config = new Format(builder);
        this.label = label;
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CacheKey) || !this.config.equals(((CacheKey) other).config)) {
            return false;
        }
        CacheKey cacheKey = (CacheKey) other;
        return Objects.equals(this.label, cacheKey.label) && Objects.equals(this.value, cacheKey.value);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.config, this.label, this.value);
    }
}
