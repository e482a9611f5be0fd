package unnamed;

import android.os.Bundle;

/** The parameters of a library request as a session result carries them. */
public final class EventInfo {
    public final Bundle extras;
    public final boolean recent;
    public final boolean offline;
    public final boolean suggested;

    public EventInfo(Bundle extras, boolean recent, boolean offline, boolean suggested) {
        this.extras = extras;
        this.recent = recent;
        this.offline = offline;
        this.suggested = suggested;
    }

    /** Keys "0" to "3"; missing extras read as empty. */
    public static EventInfo fromBundle(Bundle bundle) {
        Bundle extras = bundle.getBundle("0");
        return new EventInfo(extras == null ? Bundle.EMPTY : extras, bundle.getBoolean("1"), bundle.getBoolean("2"), bundle.getBoolean("3"));
    }
}
