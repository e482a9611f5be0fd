package unnamed;

/** Something that has features, each known by a number. */
public interface FeatureHolder {
    boolean hasFeature(int feature);
}
