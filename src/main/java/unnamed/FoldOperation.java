package unnamed;

import kotlin.jvm.functions.Function2;

/** A block of two arguments, such as a suspend block with a receiver: the receiver, then its continuation. */
public interface FoldOperation extends Function2<Object, Object, Object> {
}
