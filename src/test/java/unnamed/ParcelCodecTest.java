/*
 * Tests ParcelCodec's numbered fields in one Parcel. A writer marks each field before its payload,
 * and nest starts fields inside the current one. A reader skips forward to a field by number, and
 * nested readers do the same.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelCodecTest {
    @Test
    public void findsWrittenFieldsAndOnesNestedInThem() {
        Parcel parcel = Parcel.obtain();
        ParcelCodec writer = new ParcelCodec(parcel);
        writer.beginField(1);
        parcel.writeInt(11);
        writer.beginField(2);
        // Field 5 is written inside field 2, not beside it.
        writer.nest().beginField(5);
        parcel.writeString("nested");
        writer.beginField(3);
        parcel.writeInt(33);

        // Writer and reader share the parcel, so its position is reset to the start first.
        parcel.setDataPosition(0);
        ParcelCodec reader = new ParcelCodec(parcel);
        assertTrue(reader.skipToField(2));
        ParcelCodec nested = reader.nest();
        assertTrue(nested.skipToField(5));
        assertEquals("nested", parcel.readString());
        // The outer reader finds field 3 past the nested contents of field 2.
        assertTrue(reader.skipToField(3));
        assertEquals(33, parcel.readInt());
        // Fields are only looked for ahead of the last one found.
        assertFalse(reader.skipToField(1));
        parcel.recycle();
    }
}
