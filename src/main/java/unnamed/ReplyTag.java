package unnamed;

import kotlin.Result;

/** Completes a call to the Dart side that returns nothing: a failure is logged. */
public class ReplyTag {
    public ReplyTag(int index) {
    }

    /** result is a Kotlin result in its unboxed form: the value, or a Result.Failure. */
    public void complete(Object result) {
        if (result instanceof Result.Failure) {
            ProxyApiRegistrar.reportError(((Result.Failure) result).exception);
        }
    }
}
