/*
 * Stream contract for processing a format, writing buffers, flushing and resetting.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public interface NativeStream {
    boolean isClosed();

    ByteBuffer getBuffer();

    AudioStreamFormat process(AudioStreamFormat in) throws ProcessingException;

    void flush();

    void setListener(Listener listener);

    boolean isReady();

    void write(ByteBuffer b);

    void reset();

    /**
     * Implicitly public static final: one shared zero-capacity direct buffer in native byte order.
     */
    ByteBuffer nativeBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
    public default long passthrough(long value) {
        return value;
    }
}
