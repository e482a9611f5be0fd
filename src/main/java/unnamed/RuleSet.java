package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A set of content rules, to which another set's rules can be added. */
public final class RuleSet {
    public final List<ContentRule> rules = new ArrayList<>();

    public void merge(RuleSet other) {
        rules.addAll(other.rules);
    }
}
