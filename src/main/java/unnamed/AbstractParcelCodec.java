package unnamed;

/** A parcel of numbered fields, read and written one record at a time. */
public abstract class AbstractParcelCodec {
    /** The caches of this codec, handed on to the codecs that it nests. */
    public final ObjectMap writers;
    public final ObjectMap readers;
    public final ObjectMap sizes;

    public AbstractParcelCodec(ObjectMap writers, ObjectMap readers, ObjectMap sizes) {
        this.writers = writers;
        this.readers = readers;
        this.sizes = sizes;
    }

    /** Moves the read position to the payload of field; false if the parcel holds no such field ahead. */
    public abstract boolean skipToField(int field);

    /** Starts the record of field, whose payload is written next. */
    public abstract void beginField(int field);

    /** A codec for an object written in the current field. */
    public abstract AbstractParcelCodec nest();
}
