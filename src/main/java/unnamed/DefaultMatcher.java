package unnamed;

/** The matcher used when no view class is named. */
public final class DefaultMatcher {
}
