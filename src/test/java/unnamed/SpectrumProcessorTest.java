package unnamed;

import static org.junit.Assert.assertEquals;

import android.media.AudioFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpectrumProcessorTest {
    @Test
    public void aSineWavePeaksInTheBandOfItsFrequency() {
        List<double[]> reports = new ArrayList<>();
        SpectrumProcessor processor = new SpectrumProcessor(new SpectrumState(8, reports::add));
        processor.configure(new AudioStreamFormat(48000, 2, AudioFormat.ENCODING_PCM_16BIT));
        processor.flush();
        // 1500 Hz at 48 kHz is bin 32 of the 1024-point FFT, in band 4 (bins 22 to 48); both
        // channels carry it at half scale, -6 dB.
        ByteBuffer input = ByteBuffer.allocateDirect(1024 * 4).order(ByteOrder.nativeOrder());
        for (int i = 0; i < 1024; i++) {
            short sample = (short) Math.round(16384 * Math.sin(2 * Math.PI * 32 * i / 1024));
            input.putShort(sample).putShort(sample);
        }
        input.flip();
        processor.processBuffer(input);

        double[] bands = reports.get(0);
        int loudest = 0;
        for (int band = 1; band < bands.length; band++) {
            loudest = bands[band] > bands[loudest] ? band : loudest;
        }
        assertEquals(4, loudest);
        assertEquals(64.0 / 70, bands[4], 0.01);
        input.rewind();
        assertEquals(input, processor.outputBuffer);
    }
}
