/*
 * Covers two helpers. The first is the pigeon host methods that read a certificate's distinguished
 * name, called over the engine's DartExecutor the way Dart would call them. The second is
 * MediaUtils.wildcardMatch, with and without case folding.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dartside.DartSide;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    @Test
    public void answersTheFourNamesOfACertificatesDistinguishedName() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        SslCertificate certificate = new SslCertificate("CN=example.com, O=Example Org, OU=Web", "CN=Example CA", new Date(), new Date());
        // Registers the issued-to name as instance 5, the identifier the Dart-side calls pass.
        activity.webViewApi.holder.instanceManager.addDartCreatedInstance(certificate.getIssuedTo(), 5);
        DartSide dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        List<Object> names = new ArrayList<>();
        for (String name : new String[] {"getCName", "getDName", "getOName", "getUName"}) {
            DartSide.Reply reply = dart.send("com.abandoft.pigeon.webview_all_android.SslCertificateDName." + name,
                    List.of(new DartSide.Instance(5)), done -> { });
            // Replies are produced on the main looper, so it is idled before each result is read.
            shadowOf(Looper.getMainLooper()).idle();
            names.add(reply.result);
        }
        // Each reply is a one-element list, in order: CN, the full name, O and OU.
        assertEquals(List.of(List.of("example.com"), List.of("CN=example.com, O=Example Org, OU=Web"),
                List.of("Example Org"), List.of("Web")), names);
    }

    @Test
    public void wildcardsMatchWithOrWithoutCase() {
        // A true last argument ignores case; with false, only the host in matching case fits the
        // same pattern.
        assertTrue(MediaUtils.wildcardMatch("*.Example.com", "www.example.COM", true));
        assertFalse(MediaUtils.wildcardMatch("*.Example.com", "www.example.COM", false));
        assertTrue(MediaUtils.wildcardMatch("*.Example.com", "www.Example.com", false));
    }
}
