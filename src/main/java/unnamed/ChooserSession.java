package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * A share chooser that is open: the component that the user picked in it, null until one is. The
 * chooser tells it by a broadcast.
 */
public final class ChooserSession extends BroadcastReceiver {
    public String chosenTarget;

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName component = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        chosenTarget = component.flattenToString();
    }
}
