/*
 * Holds one DASH adaptation set's id, track type, representations and descriptor lists, all set
 * once in the constructor; the class has no behaviour of its own.
 */
package unnamed;

import java.util.List;

/** A set of interchangeable representations in a DASH period. */
public final class AdaptationSet {
    public final long id;
    public final int type;
    public final List representations;
    public final List accessibilityDescriptors;
    public final List essentialProperties;
    public final List supplementalProperties;

    /**
     * The four lists are stored as passed, not copied, so later changes made by the caller show
     * through here.
     */
    public AdaptationSet(long id, int type, List representations, List accessibilityDescriptors,
            List essentialProperties, List supplementalProperties) {
        this.id = id;
        this.type = type;
        this.representations = representations;
        this.accessibilityDescriptors = accessibilityDescriptors;
        this.essentialProperties = essentialProperties;
        this.supplementalProperties = supplementalProperties;
    }
}
