package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The share plugin on "u/share": text, a subject and files go to the system's chooser, and the
 * reply comes when it closes, with the target that the user picked, or as dismissed.
 */
public final class SharePlugin implements MethodCallHandler, SuspendBlock {
    private static final int REQUEST_CODE = 22643;
    private static final String CHOSEN_ACTION = "com.zallatia.u.share.CHOSEN";

    public final Activity activity;
    public ChooserSession session;
    public MethodResultSink pendingResult;

    public SharePlugin(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        new MethodChannelWrapper(messenger, "u/share").setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCallData call, MethodResultSink result) {
        if (!"share".equals(call.method)) {
            result.notImplemented();
            return;
        }
        pendingResult = result;
        new CallbackRunnable(this, call.argument("text"), call.argument("subject"), call.argument("files"), 10).run();
    }

    /** Opens the chooser for a share payload: {text, subject, files}, the files as paths or URIs. */
    @Override
    public Object onResult(Object payload) {
        Map<?, ?> share = (Map<?, ?>) payload;
        ArrayList<Uri> files = new ArrayList<>();
        if (share.get("files") != null) {
            for (String path : (List<String>) share.get("files")) {
                files.add(MiscUtils.getShareUri(activity, path));
            }
        }
        Intent send = new Intent(files.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND)
                .setType(files.isEmpty() ? "text/plain" : "*/*")
                .putExtra(Intent.EXTRA_TEXT, (String) share.get("text"))
                .putExtra(Intent.EXTRA_SUBJECT, (String) share.get("subject"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (files.size() == 1) {
            send.putExtra(Intent.EXTRA_STREAM, files.get(0));
        } else if (files.size() > 1) {
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        }
        session = new ChooserSession();
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(session, new IntentFilter(CHOSEN_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(session, new IntentFilter(CHOSEN_ACTION));
        }
        PendingIntent chosen = PendingIntent.getBroadcast(activity, REQUEST_CODE, new Intent(CHOSEN_ACTION).setPackage(activity.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        activity.startActivityForResult(Intent.createChooser(send, null, chosen.getIntentSender()), REQUEST_CODE);
        return null;
    }

    /** The chooser has closed: the share answers with the target that the user picked, if any. */
    public void onActivityResult(int requestCode) {
        if (requestCode == REQUEST_CODE && session != null) {
            activity.unregisterReceiver(session);
            new TaskRunnable(17, session, pendingResult).run();
            session = null;
        }
    }
}
