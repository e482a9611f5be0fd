/*
 * Passes audio through unchanged. When enabled, it also downmixes 16-bit frames to mono into a
 * 1024-sample buffer held in a shared SpectrumState. Whenever that buffer fills and at least 40 ms
 * have passed since the last analysis, it windows the samples, runs an in-place radix-2 FFT, folds
 * the bins into logarithmically spaced bands scaled toward 0..1, and hands them to the state's
 * listener. Flush, reset and stop all reapply the input format, which resets the channel count and
 * the buffer position in that state.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SpectrumProcessor extends BufferProcessor {
    public final SpectrumState spectrumState;

    public SpectrumProcessor(SpectrumState state) {
        state.getClass();
        this.spectrumState = state;
    }

    @Override
    public final void processBuffer(ByteBuffer inputBuffer) {
        int remaining = inputBuffer.remaining();
        // Empty input returns before any output buffer is allocated.
        if (remaining == 0) {
            return;
        }
        // Reading through a separate view leaves inputBuffer's position untouched, so the whole
        // input can still be copied to the output afterwards.
        ByteBuffer readOnlyView = inputBuffer.asReadOnlyBuffer().order(inputBuffer.order());
        SpectrumState state = this.spectrumState;
        float[] samples = state.samples;
        readOnlyView.getClass();
        if (state.enabled) {
            // Samples are decoded in native byte order, whatever order the input buffer declares.
            ByteBuffer sampleReader = readOnlyView.duplicate().order(ByteOrder.nativeOrder());
            while (true) {
                int available = sampleReader.remaining();
                int channels = state.channels;
                // A frame needs 2 bytes per channel; with 2 channels and 6 bytes one frame is read
                // and the trailing 2 bytes are ignored.
                if (available < channels * 2) {
                    break;
                }
                // Downmix one 16-bit frame to a single mono sample
                float sum = 0.0f;
                for (int channel = 0; channel < channels; channel++) {
                    // Dividing by 32767 scales each sample to about -1..1 (-32768 lands slightly
                    // below -1).
                    sum += sampleReader.getShort() / 32767.0f;
                }
                int position = state.position;
                int nextPosition = state.position = position + 1;
                samples[position] = sum / state.channels;
                // The position wraps after 1024 samples even when analysis is skipped, so a buffer
                // filled within 40 ms of the last analysis is dropped and overwritten.
                if (nextPosition >= 1024) {
                    state.position = 0;
                    double[] imag = state.imag;
                    double[] real = state.real;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Limits analyses to at most about 25 per second.
                    if (currentTimeMillis - state.lastUpdateTime >= 40L) {
                        state.lastUpdateTime = currentTimeMillis;
                        for (int k = 0; k < 1024; k++) {
                            real[k] = samples[k] * state.window[k];
                            imag[k] = 0.0d;
                        }
                        // Bit-reversal permutation for the in-place FFT
                        int reversed = 0;
                        // reversed holds the 10-bit bit-reversal of k. Swapping only when k <
                        // reversed exchanges each pair once. The inner loop clears the high set
                        // bits and the next step sets the following bit: after k=0 reversed is
                        // 512, so k=1 swaps with 512; then it becomes 256.
                        for (int k = 0; k < 1023; k++) {
                            int bit = 512;
                            if (k < reversed) {
                                double realTemp = real[k];
                                real[k] = real[reversed];
                                real[reversed] = realTemp;
                                double imagTemp = imag[k];
                                imag[k] = imag[reversed];
                                imag[reversed] = imagTemp;
                            }
                            for (; 1 <= bit && bit <= reversed; reversed -= bit, bit >>= 1) {
                            }
                            reversed += bit;
                        }
                        // Iterative radix-2 butterflies
                        for (int size = 2; size <= 1024; size <<= 1) {
                            // The twiddle starts at 1 + 0i and is rotated by angle -2π/size at
                            // each k through complex multiplication with (cos, sin), instead of
                            // calling cos and sin once per k.
                            double angle = -6.283185307179586d / size;
                            double cos = Math.cos(angle);
                            double sin = Math.sin(angle);
                            for (int start = 0; start < 1024; start += size) {
                                int half = size / 2;
                                double twiddleReal = 1.0d;
                                double twiddleImag = 0.0d;
                                for (int k = 0; k < half; k++) {
                                    int top = start + k;
                                    int bottom = top + half;
                                    double bottomReal = real[bottom];
                                    double bottomImag = imag[bottom];
                                    // Complex product of the twiddle and the bottom element, which
                                    // is then subtracted from and added to the top element.
                                    double productReal = twiddleReal * bottomReal - twiddleImag * bottomImag;
                                    double productImag = bottomReal * twiddleImag + bottomImag * twiddleReal;
                                    real[bottom] = real[top] - productReal;
                                    imag[bottom] = imag[top] - productImag;
                                    real[top] += productReal;
                                    imag[top] += productImag;
                                    double nextTwiddleReal = twiddleReal * cos - twiddleImag * sin;
                                    twiddleImag = twiddleImag * cos + twiddleReal * sin;
                                    twiddleReal = nextTwiddleReal;
                                }
                            }
                        }
                        int bandCount = state.bandCount;
                        double[] bands = new double[bandCount];
                        for (int band = 0; band < bandCount; band++) {
                            // Band edges grow as powers of 512, so only bins 1 to 511 of the 1024
                            // are scanned and bin 0 is never included. Each band is forced to span
                            // at least one bin: with bandCount 20, band 0 gives 512^0.05 ≈ 1.37,
                            // which truncates to 1, so it covers bin 1 alone.
                            int from = MediaUtils.clampInt((int) Math.pow(512.0d, (double) band / state.bandCount), 0, 512);
                            int to = Math.min(MediaUtils.clampInt((int) Math.pow(512.0d, (double) (band + 1) / state.bandCount), 0, 512), 512);
                            if (to < from + 1) {
                                to = from + 1;
                            }
                            double peak = 0.0d;
                            for (int bin = from; bin < to; bin++) {
                                double magnitude = Math.hypot(real[bin], imag[bin]);
                                if (magnitude > peak) {
                                    peak = magnitude;
                                }
                            }
                            // Converts the peak to decibels, shifts by 70 and divides by 70: a
                            // peak of 1 gives 1.0, a peak of 0.01 (-40 dB) gives about 0.43, and
                            // -70 dB gives 0. The 1e-9 offset keeps log away from zero.
                            bands[band] = MediaUtils.coerceToUnitInterval((Math.log(peak + 1.0E-9d) * 20.0d / Math.log(10.0d) + 70.0d) / 70.0d);
                        }
                        // The listener is called synchronously on the processing thread, with a
                        // new array on each call.
                        state.listener.onSpectrum(bands);
                    }
                }
            }
        }
        ((Buffer) replaceOutputBuffer(remaining).put(inputBuffer)).flip();
    }

    @Override
    public final AudioStreamFormat configureFormat(AudioStreamFormat inputFormat) {
        // The output format is the input format unchanged.
        return inputFormat;
    }

    @Override
    public final void onFlush() {
        applyFormat();
    }

    @Override
    public final void onReset() {
        applyFormat();
    }

    @Override
    public final void onStop() {
        applyFormat();
    }

    public final void applyFormat() {
        if (isActive()) {
            AudioStreamFormat format = this.inputFormat;
            int sampleRate = format.sampleRate;
            int channelCount = format.channelCount;
            int encoding = format.encoding;
            SpectrumState state = this.spectrumState;
            state.getClass();
            // Clamping to at least 1 ensures that each frame consumes bytes and that the average
            // never divides by zero.
            state.channels = channelCount < 1 ? 1 : channelCount;
            // Any partly filled sample buffer is discarded, and the next analysis starts from
            // fresh samples.
            state.position = 0;
        }
    }
}
