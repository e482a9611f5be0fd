/*
 * Maps each telephony display-info change to a network code and passes it to the sink; nothing is
 * kept between calls, so every callback reports a code.
 */
package unnamed;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

/** Tells the sink 5G non-standalone (10) when the display info overrides the network type with NR, else 4G (5). */
public final class TelephonyCallbackImpl extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    public final PhoneStateSink sink;

    public TelephonyCallbackImpl(PhoneStateSink sink) {
        this.sink = sink;
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo) {
        int overrideType = displayInfo.getOverrideNetworkType();
        // NR advanced also counts as 5G; any other override type, including none, gives 5.
        boolean is5gNsa = overrideType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                || overrideType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE
                || overrideType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
        sink.reportError(is5gNsa ? 10 : 5);
    }
}
