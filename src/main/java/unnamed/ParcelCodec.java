/*
 * Reads and writes Parcel data as length-prefixed records, each an int byte length and an int
 * field key followed by the field's data. beginField patches the previous open record's length
 * placeholder before starting a new record. skipToField hops from record to record by those
 * lengths inside the start-end window. nest creates a child codec over the same parcel that shares
 * the writer, reader and size maps.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelCodec extends AbstractParcelCodec {
    public final int end;
    public int openField;
    public final Parcel parcel;
    public final SparseIntArray positions;
    public final String prefix;
    public final int start;
    public int position;
    public int currentKey;

    public ParcelCodec(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ObjectMap(), new ObjectMap(), new ObjectMap());
    }

    public ParcelCodec(Parcel parcel, int start, int end, String prefix, ObjectMap writers, ObjectMap readers, ObjectMap sizes) {
        super(writers, readers, sizes);
        this.positions = new SparseIntArray();
        this.openField = -1;
        this.currentKey = -1;
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        this.position = start;
        this.prefix = prefix;
    }

    @Override // unnamed.AbstractParcelCodec
    public final boolean skipToField(int field) {
        // Each hop reads the header at position and adds its length, which includes the 8-byte
        // header, to reach the next record. Keys are compared as decimal strings, so while seeking
        // field 9 a current key of 10 does not stop the scan.
        while (this.position < this.end && this.currentKey != field) {
            if (String.valueOf(this.currentKey).compareTo(String.valueOf(field)) > 0) {
                return false;
            }
            this.parcel.setDataPosition(this.position);
            int length = this.parcel.readInt();
            this.currentKey = this.parcel.readInt();
            this.position += length;
        }
        return this.currentKey == field;
    }

    @Override // unnamed.AbstractParcelCodec
    public final void beginField(int field) {
        if (this.openField >= 0) {
            int startPosition = this.positions.get(this.openField);
            int endPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(startPosition);
            this.parcel.writeInt(endPosition - startPosition);
            this.parcel.setDataPosition(endPosition);
        }
        this.openField = field;
        this.positions.put(field, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(field);
    }

    @Override // unnamed.AbstractParcelCodec
    public final ParcelCodec nest() {
        int nestedEnd = this.position == this.start ? this.end : this.position;
        String nestedPrefix = this.prefix + "  ";
        return new ParcelCodec(this.parcel, this.parcel.dataPosition(), nestedEnd, nestedPrefix, this.writers, this.readers, this.sizes);
    }
}
