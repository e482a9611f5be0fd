package unnamed;

/** Names a view class by its fully qualified name, e.g. "android.widget.ListView". */
public final class ClassNameMatcher {
    public final String className;

    public ClassNameMatcher(String className) {
        this.className = className;
    }
}
