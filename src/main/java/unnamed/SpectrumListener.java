package unnamed;

/** Gets the level of each band of the played audio's spectrum, from 0 (-70 dB or less) to 1 (0 dB). */
public interface SpectrumListener {
    void onSpectrum(double[] bands);
}
