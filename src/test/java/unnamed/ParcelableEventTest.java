/*
 * Tests ParcelableEvent.fromBundle, which rebuilds an event from a result Bundle keyed by digit
 * strings. The keys are "1" timestamp, "2" parameters, "3" the item or a binder holding an item
 * list, "4" payload type, "0" error code and "5" error bundle. item builds an item bundle with the
 * media id under "0".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableEventTest {
    private static Bundle item(String mediaId) {
        Bundle item = new Bundle();
        item.putString("0", mediaId);
        return item;
    }

    @Test
    public void rebuildsAResultWithOneItem() {
        Bundle params = new Bundle();
        params.putBoolean("1", true);
        Bundle result = new Bundle();
        result.putLong("1", 1234L);
        result.putBundle("2", params);
        result.putBundle("3", item("song"));
        result.putInt("4", ParcelableEvent.TYPE_IMAGE);
        ParcelableEvent event = ParcelableEvent.fromBundle(3, result);
        // With no "0" entry, the error code reads 0 and no error is made.
        assertEquals(0, event.errorCode);
        assertEquals(1234L, event.timestampMs);
        // The parameters bundle's "1" flag becomes info.recent.
        assertTrue(event.info.recent);
        assertNull(event.error);
        assertEquals("song", ((EventItem) event.payload).mediaId);
    }

    @Test
    public void rebuildsAnItemListThroughItsBinder() {
        Bundle result = new Bundle();
        // A list of items travels as a BinderBundleList binder under "3", and TYPE_IMAGES unpacks
        // it in order.
        result.putBinder("3", new BinderBundleList(List.of(item("a"), item("b"), item("c"))));
        result.putInt("4", ParcelableEvent.TYPE_IMAGES);
        List<String> ids = new ArrayList<>();
        for (Object each : (List<?>) ParcelableEvent.fromBundle(3, result).payload) {
            ids.add(((EventItem) each).mediaId);
        }
        assertEquals(List.of("a", "b", "c"), ids);
    }

    @Test
    public void errorComesFromItsBundleElseFromANonzeroCode() {
        Bundle result = new Bundle();
        result.putInt("0", -2);
        result.putInt("4", ParcelableEvent.TYPE_IMAGE_INFO);
        // A nonzero code with no error bundle still gives an error carrying that code.
        assertEquals(-2, ParcelableEvent.fromBundle(3, result).error.code);
        Bundle error = new Bundle();
        error.putInt("0", -3);
        error.putString("1", "gone");
        result.putBundle("5", error);
        // Once an error bundle sits under "5", the error takes its message from that bundle.
        assertEquals("gone", ParcelableEvent.fromBundle(3, result).error.message);
        result.putInt("4", 9);
        // An unknown type, 9 here, gives null instead of an event.
        assertNull(ParcelableEvent.fromBundle(3, result));
    }
}
