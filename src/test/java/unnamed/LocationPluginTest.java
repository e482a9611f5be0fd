/*
 * Launches the host activity, calls its location plugin over the u/location channel as Dart would,
 * and moves a shadowed device location to drive it. The tests cover a current-position request
 * that either times out or returns a fix, and reverse geocoding into address maps. They also cover
 * a location alarm that is stored in shared preferences and whose entry and exit events wait until
 * Dart listens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dartside.DartSide;
import dartside.DeviceLocation;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocation.class)
public class LocationPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HostActivity activity;
    private DartSide dart;

    @Before
    public void startApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the activity through its start-up lifecycle, so its engine and plugins exist
        // before the channel is used.
        activity = Robolectric.buildActivity(HostActivity.class, launch).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
    }

    @After
    public void stopListening() {
        // The geofence sink is static, so it is cleared to keep one test's listener out of the
        // next test.
        Assertions.geofenceSink = null;
    }

    private DartSide.Reply call(String method, Map<String, Object> arguments) {
        DartSide.Reply reply = dart.call("u/location", method, arguments);
        // Replies are posted to the main looper, so it is idled before the reply is read.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void theCurrentPositionComesWithinItsTimeLimitOrTheRequestTimesOut() throws Exception {
        DartSide.Reply none = call("getCurrentPosition", Map.of("timeout", 2000));
        // No location has been reported, so after the 2000 ms limit the call answers with the
        // timeout error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("error timeout null null", none.toString());

        DartSide.Reply position = call("getCurrentPosition", Map.of("timeout", 2000));
        // A location reported before the limit answers the second request with its fix.
        DeviceLocation.moveTo(52.52, 13.405);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Map<?, ?> fix = (Map<?, ?>) position.result;
        assertEquals(Arrays.asList(52.52, 13.405, 5.0, null, "gps", false),
                Arrays.asList(fix.get("latitude"), fix.get("longitude"), fix.get("accuracy"), fix.get("speed"), fix.get("source"), fix.get("mocked")));
    }

    @Test
    public void aReverseGeocodeGivesTheAddressesAsMaps() throws Exception {
        Address address = new Address(Locale.GERMANY);
        address.setThoroughfare("Unter den Linden");
        address.setSubThoroughfare("77");
        address.setLocality("Berlin");
        address.setCountryCode("DE");
        address.setLatitude(52.5163);
        address.setAddressLine(0, "Unter den Linden 77");
        address.setAddressLine(2, "Deutschland");
        // The geocoder yields two addresses, but maxResults 1 keeps only the first.
        shadowOf(activity.locationPlugin.geocoder).setFromLocation(List.of(address, new Address(Locale.GERMANY)));
        DartSide.Reply reply = geocode(52.5163);
        Map<?, ?> found = (Map<?, ?>) ((List<?>) reply.result).get(0);
        assertEquals(1, ((List<?>) reply.result).size());
        // country and longitude come back null because only the country code and latitude were
        // set.
        assertEquals(Arrays.asList("Unter den Linden", "77", "Berlin", null, "DE", 52.5163, null, List.of("Unter den Linden 77", "Deutschland")),
                Arrays.asList(found.get("street"), found.get("houseNumber"), found.get("city"), found.get("country"),
                        found.get("countryCode"), found.get("latitude"), found.get("longitude"), found.get("lines")));
    }

    @Test
    public void aPlaceThatCannotBeIsAnError() throws Exception {
        // 123 lies outside the valid latitude range, so the call answers with the error code
        // geocoder.
        assertEquals("geocoder", geocode(123).code);
    }

    /** The addresses at a latitude, once the geocoder's thread has answered. */
    private DartSide.Reply geocode(double latitude) throws InterruptedException {
        DartSide.Reply reply = call("reverseGeocode", Map.of("latitude", latitude, "longitude", 13.3777, "maxResults", 1));
        // The geocoder answers on another thread, so this polls up to 200 times at 10 ms, about 2
        // s, and idles the main looper each time to deliver the reply.
        for (int i = 0; i < 200 && !reply.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply;
    }

    @Test
    public void aLocationAlarmsEntriesAndExitsReachDartOrWaitForTheNextListen() throws Exception {
        assertEquals("null", call("addAlarm", Map.of("id", 4, "latitude", 52.5, "longitude", 13.4, "radius", 150)).toString());
        // The alarm is saved under the alarms key, with its id 4 as a JSON key.
        assertTrue(app.getSharedPreferences("u_geofences", 0).getString("alarms", "").contains("\"4\":{"));
        // 0.0005 degrees of latitude is about 56 m, inside the 150 m radius, so an entry is raised
        // while nothing is listening yet.
        DeviceLocation.moveTo(52.5005, 13.4);
        shadowOf(Looper.getMainLooper()).idle();
        // Listening after the entry still receives it, so the event was held until a listener
        // came.
        List<Object> events = dart.listen("u/geofence/events");
        assertEquals(List.of(Map.of("id", 4, "entering", true)), events);

        // 0.01 degrees is about 1.1 km from the centre, well outside the radius, so an exit
        // follows.
        DeviceLocation.moveTo(52.51, 13.4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of("id", 4, "entering", false), events.get(1));
        // By the end, no events are left waiting in preferences.
        assertTrue(app.getSharedPreferences("u_geofences", 0).getString("events", "[]").equals("[]"));
    }
}
