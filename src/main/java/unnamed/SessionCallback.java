package unnamed;

import android.os.IInterface;

/** A media controller's binder, through which the session knows the caller of each call and answers it. */
public interface SessionCallback extends IInterface {
}
