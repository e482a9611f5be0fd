package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The Dart side's instance manager API: the messenger that its messages go over, and their codec. */
public final class InstanceManagerApi {
    public static final Lazy<MessageCodec<Object>> codec = LazyKt.lazy(EmptyResultCallback::new);

    public final BinaryMessenger messenger;

    public InstanceManagerApi(BinaryMessenger messenger) {
        this.messenger = messenger;
    }
}
