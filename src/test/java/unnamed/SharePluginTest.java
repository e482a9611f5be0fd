/*
 * Drives the "u/share" channel against a HostActivity built from the app's launch intent and reads
 * back the chooser it starts. share makes the call and idles the main looper so the chooser is
 * started, and shared unwraps the intent offered inside it. close plays the user's answer: it
 * sends the chosen component through the chooser's result sender, then returns a cancelled result.
 * The reply stays open until that result comes, and then carries a success status with the target
 * or a dismissed status.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import dartside.DartSide;

@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HostActivity activity;
    private DartSide dart;

    @Before
    public void startApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(HostActivity.class, launch).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
    }

    private String file(String name) throws IOException {
        // The file holds its own name, so each path names a real file the share can turn into a
        // content URI.
        File file = new File(app.getFilesDir(), name);
        Files.writeString(file.toPath(), name);
        return file.getPath();
    }

    /** Shares as the Dart side asks; the reply waits for the chooser that opens. */
    private DartSide.Reply share(Map<String, Object> arguments) {
        DartSide.Reply reply = dart.call("u/share", "share", arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private static Intent shared(ShadowActivity.IntentForResult chooser) {
        // Fails unless the started activity is the chooser; the intent being shared travels in its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        return chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    /** The user closes the chooser, after picking the target (a flattened component name) if one is given. */
    private void close(ShadowActivity.IntentForResult chooser, String target) throws IntentSender.SendIntentException {
        if (target != null) {
            // The chosen component is sent and delivered by idling the looper before the result
            // comes back; the dismissed test skips this and gets dismissed.
            IntentSender sender = chooser.intent.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER, IntentSender.class);
            sender.sendIntent(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.unflattenFromString(target)), null, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The result is RESULT_CANCELED in both cases, so only the chosen component, if any, tells
        // success from dismissal.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void sharesTextSubjectAndAFileInTheChooser() throws IOException {
        DartSide.Reply reply = share(Map.of("text", "See the notes", "subject", "Notes", "files", List.of(file("notes.txt"))));
        Intent shared = shared(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("See the notes", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Notes", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        // The path becomes a content URI under the files root of the app's file provider.
        assertEquals(Uri.parse("content://com.zallatia.u.u.fileprovider/files/notes.txt"), shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        // The reply is still open: it completes only when the chooser closes.
        assertFalse(reply.done);
    }

    @Test
    public void severalFilesGoAsOneMultipleShare() throws IOException {
        share(Map.of("files", List.of(file("a.txt"), file("b.txt"))));
        Intent shared = shared(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        // The URIs keep the order of the paths given.
        assertEquals(List.of(Uri.parse("content://com.zallatia.u.u.fileprovider/files/a.txt"),
                Uri.parse("content://com.zallatia.u.u.fileprovider/files/b.txt")), shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void theChosenTargetComesBack() throws IntentSender.SendIntentException {
        DartSide.Reply reply = share(Map.of("text", "Hello"));
        close(shadowOf(activity).getNextStartedActivityForResult(), "com.example.mail/.Compose");
        // The short form with a leading dot comes back expanded to the full class name.
        assertEquals(Map.of("status", "success", "target", "com.example.mail/com.example.mail.Compose"), reply.result);
    }

    @Test
    public void aDismissedChooserAnswersDismissed() throws IntentSender.SendIntentException {
        DartSide.Reply reply = share(Map.of("text", "Hello"));
        close(shadowOf(activity).getNextStartedActivityForResult(), null);
        assertEquals(Map.of("status", "dismissed"), reply.result);
    }
}
