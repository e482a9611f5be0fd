package unnamed;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * The Pigeon ProxyApi registrar of one engine: the messenger, the instance manager that pairs
 * native objects with their Dart identifiers, the context, and the codec that sends such objects
 * as references (a native object that Dart does not know yet is added first).
 */
public class ProxyApiRegistrar {
    /** Wire tag of a native instance; its identifier follows as a Long. */
    private static final int INSTANCE_TAG = 128;

    public final BinaryMessenger messenger;
    public final InstanceManager instanceManager;
    public final Context context;
    private MessageCodec<Object> codec;

    public ProxyApiRegistrar(BinaryMessenger messenger, InstanceManager instanceManager, Context context) {
        this.messenger = messenger;
        this.instanceManager = instanceManager;
        this.context = context;
    }

    /** Logs the failure of a call to Dart that has no caller to report it to. */
    public static void reportError(Throwable error) {
        Log.e("PigeonProxyApiRegistrar", error.getClass().getSimpleName() + ", Message: " + error.getMessage(), error);
    }

    /** The web view codec, plus native instances known to the instance manager. */
    public MessageCodec<Object> getCodec() {
        if (codec == null) {
            codec = new WebViewPigeonCodec() {
                @Override
                public Object readValueOfType(byte type, ByteBuffer buffer) {
                    if (type == (byte) INSTANCE_TAG) {
                        return instanceManager.getInstance(((Number) readValue(buffer)).longValue());
                    }
                    return super.readValueOfType(type, buffer);
                }

                @Override
                public void writeValue(WriteBuffer stream, Object value) {
                    if (value != null && !instanceManager.containsInstance(value) && isNativeObject(value)) {
                        instanceManager.addHostCreatedInstance(value);
                    }
                    if (value != null && instanceManager.containsInstance(value)) {
                        stream.write(INSTANCE_TAG);
                        writeValue(stream, instanceManager.getIdentifierForStrongReference(value));
                    } else {
                        super.writeValue(stream, value);
                    }
                }
            };
        }
        return codec;
    }

    /** Whether the value is one of this side's objects, which the standard types and the enums don't cover. */
    private static boolean isNativeObject(Object value) {
        return !(value instanceof Boolean || value instanceof Number || value instanceof CharSequence
                || value instanceof List || value instanceof Map || value instanceof Enum || value.getClass().isArray());
    }
}
