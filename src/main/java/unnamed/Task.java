package unnamed;

import kotlin.jvm.functions.Function0;

/** A block of work that takes no argument and returns its result. */
public interface Task extends Function0<Object> {
}
