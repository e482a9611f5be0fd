package unnamed;

import android.os.IInterface;

/** A media controller's own binder, by which the session knows the caller of each call. */
public interface SessionCallback extends IInterface {
}
