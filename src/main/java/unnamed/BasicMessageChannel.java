package unnamed;

/** A message channel: the codec role of {@link ApiMessageChannel}. */
public class BasicMessageChannel extends ApiMessageChannel {

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<?> codec, int mode) {
        super(messenger, name, codec, mode);
    }
}
