package unnamed;

import kotlin.jvm.functions.Function0;

/** Holds a Kotlin callback that takes nothing. */
public final class CallbackHolder {
    public final Function0<?> callback;

    public CallbackHolder(Function0<?> callback) {
        this.callback = callback;
    }
}
