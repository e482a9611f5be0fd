/*
 * Stand-in for androidx.webkit's ApiFeature: one feature, asked of the provider (WebFeatures).
 */
package unnamed;

public final class FeatureCheck {
    public final String name;

    public FeatureCheck(String name) {
        this.name = name;
    }

    public boolean isSupported() {
        return WebFeatures.isFeatureSupported(name);
    }
}
