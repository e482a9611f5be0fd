package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** One content rule of a WebView, as Dart gave it; later changes to Dart's map do not reach it. */
public final class ContentRule {
    public final Map<?, ?> rule;

    public ContentRule(Map<?, ?> rule) {
        this.rule = Collections.unmodifiableMap(new LinkedHashMap<>(rule));
    }
}
