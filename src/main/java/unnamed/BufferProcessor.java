package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An audio processor that takes PCM input buffers in one format and gives its output in the
 * format that it configured; a subclass processes each buffer.
 */
public abstract class BufferProcessor {
    /** The input's format once configured, else null. */
    public AudioStreamFormat inputFormat;
    /** The output of the last processed buffer, ready to read. */
    public ByteBuffer outputBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    /** Takes input in this format from now on, and gives the output's format. */
    public final AudioStreamFormat configure(AudioStreamFormat format) {
        inputFormat = format;
        return configureFormat(format);
    }

    public boolean isActive() {
        return inputFormat != null;
    }

    /** Processes the input's remaining bytes into the output buffer. */
    public abstract void processBuffer(ByteBuffer inputBuffer);

    public abstract AudioStreamFormat configureFormat(AudioStreamFormat inputFormat);

    /** Drops the pending output, before a seek. */
    public final void flush() {
        outputBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
        onFlush();
    }

    public void onFlush() {
    }

    public void onStop() {
    }

    public void onReset() {
    }

    /** The output buffer, cleared, with room for size bytes. */
    public final ByteBuffer replaceOutputBuffer(int size) {
        if (outputBuffer.capacity() < size) {
            outputBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            outputBuffer.clear();
        }
        return outputBuffer;
    }
}
