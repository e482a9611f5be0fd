package unnamed;

import java.util.concurrent.Executor;

/** Keeps the device's network type as the telephony state tells it. */
public class PhoneStateSink {
    /** Runs the telephony callbacks. */
    public final Executor executor;
    /** 0 until a type is known; 5 is 4G and 10 is 5G non-standalone. */
    public int networkType;

    public PhoneStateSink(Executor executor) {
        this.executor = executor;
    }

    /** Takes the network type that was found: 4G (5) also when the telephony state could not be read. */
    public void reportError(int networkType) {
        this.networkType = networkType;
    }
}
