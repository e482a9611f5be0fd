package unnamed;

/**
 * The spectrum analysis of one audio stream: the block being filled, the FFT's work arrays, and
 * the listener that gets the band levels.
 */
public final class SpectrumState {
    public final float[] samples = new float[1024];
    public final double[] real = new double[1024];
    public final double[] imag = new double[1024];
    /**
     * A Hann window scaled by 4/1024, so that a full-scale sine on a bin peaks at magnitude 1,
     * the top of the 0..1 scale.
     */
    public final double[] window = new double[1024];
    public boolean enabled = true;
    public int channels = 1;
    /** The next sample's place in the block. */
    public int position;
    /** When the last levels were reported, in milliseconds. */
    public long lastUpdateTime;
    public final int bandCount;
    /** Called on the playback thread. */
    public final SpectrumListener listener;

    public SpectrumState(int bandCount, SpectrumListener listener) {
        this.bandCount = bandCount;
        this.listener = listener;
        for (int k = 0; k < 1024; k++) {
            window[k] = (1.0d - Math.cos(2.0d * Math.PI * k / 1024)) / 512;
        }
    }
}
