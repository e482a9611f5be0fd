package unnamed;

import java.util.function.Supplier;

/** The largest side, in pixels, of the artwork that a media session's bitmap loader decodes by default. */
public class LoaderContext {
    public static final Supplier<Integer> defaultSize = () -> 1024;
}
