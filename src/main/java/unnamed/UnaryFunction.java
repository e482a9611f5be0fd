package unnamed;

import kotlin.jvm.functions.Function1;

/** A block of work that takes one argument and returns its result. */
public interface UnaryFunction extends Function1<Object, Object> {
}
