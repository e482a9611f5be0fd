package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of bundles served by a binder in pieces, so that it may outgrow one transaction.
 * Each reply holds bundles from the asked index, each after a 1,
 * and ends with 0 once the list is done or 2 when more remain.
 */
public final class BinderBundleList extends Binder {
    private static final int REPLY_END = 0;
    private static final int REPLY_ITEM = 1;
    private static final int REPLY_MORE = 2;
    /** Replies stop taking bundles once this size is passed, under the binder's 1 MB limit. */
    private static final int REPLY_SIZE = 64 * 1024;

    private final List<Bundle> list;

    public BinderBundleList(List<Bundle> list) {
        this.list = list;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        int index = data.readInt();
        while (index < list.size() && reply.dataSize() < REPLY_SIZE) {
            reply.writeInt(REPLY_ITEM);
            reply.writeBundle(list.get(index++));
        }
        reply.writeInt(index < list.size() ? REPLY_MORE : REPLY_END);
        return true;
    }

    public static List<Bundle> read(IBinder binder) {
        List<Bundle> bundles = new ArrayList<>();
        int replyCode = REPLY_MORE;
        while (replyCode == REPLY_MORE) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInt(bundles.size());
                binder.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                while ((replyCode = reply.readInt()) == REPLY_ITEM) {
                    bundles.add(reply.readBundle());
                }
            } catch (RemoteException e) {
                throw new RuntimeException("Couldn't retrieve the list", e);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
        return bundles;
    }
}
