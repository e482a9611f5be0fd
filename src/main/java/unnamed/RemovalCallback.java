package unnamed;

import android.util.Log;

import kotlin.Result;

/** Completes the Dart side's removal of a collected instance's strong reference: a failure is logged. */
public final class RemovalCallback extends ReplyTag {
    public final long identifier;

    public RemovalCallback(long identifier) {
        super(0);
        this.identifier = identifier;
    }

    @Override
    public void complete(Object result) {
        if (result instanceof Result.Failure) {
            Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
        }
    }
}
