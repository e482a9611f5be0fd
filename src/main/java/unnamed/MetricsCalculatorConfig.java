package unnamed;

/** Settings of the window metrics calculation. */
public final class MetricsCalculatorConfig {
    /** The calculation mode; 0 is the default. */
    public static int mode;

    private MetricsCalculatorConfig() {
    }
}
