package unnamed;

/** The tracks of the current item: the type of each (1 audio, 2 video) and its format. */
public final class Tracks {
    public static final Tracks EMPTY = new Tracks(new int[0], new Format[0]);

    public final int[] types;
    public final Format[] formats;

    public Tracks(int[] types, Format[] formats) {
        this.types = types;
        this.formats = formats;
    }
}
