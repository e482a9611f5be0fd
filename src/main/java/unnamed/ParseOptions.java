package unnamed;

/** The ID3 frame choices of GeneralUtils.parseWithOptions; null instead decodes every frame. */
public final class ParseOptions {

    /** Decodes no frame: the tags are only peeked past. */
    public static final Preconditions LENIENT = (majorVersion, id0, id1, id2, id3) -> false;

    /** Decodes only the frames gapless playback and seeking need: COMM and MLLT (COM, MLL in ID3v2.2). */
    public static final Preconditions STRICT = (majorVersion, id0, id1, id2, id3) ->
            (id0 == 'C' && id1 == 'O' && id2 == 'M' && (id3 == 'M' || majorVersion == 2))
                    || (id0 == 'M' && id1 == 'L' && id2 == 'L' && (id3 == 'T' || majorVersion == 2));

    private ParseOptions() {
    }
}
