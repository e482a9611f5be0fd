package unnamed;

import kotlin.jvm.functions.Function1;

/** A block that takes one value, such as the completion of a call to Dart or a suspend block's continuation. */
public interface SuspendBlock extends Function1<Object, Object> {
    Object onResult(Object input);

    @Override
    default Object invoke(Object input) {
        return onResult(input);
    }
}
