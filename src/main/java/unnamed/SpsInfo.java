package unnamed;

/** The values of an H.264 sequence parameter set that a decoder is configured with. */
public final class SpsInfo {
    public int profileIdc;
    public int constraintFlags;
    public int levelIdc;
    /** chroma_format_idc: 0 monochrome, 1 for 4:2:0, 2 for 4:2:2, 3 for 4:4:4. */
    public int chromaFormat = 1;
    /** Of the luma samples. */
    public int bitDepth = 8;
    /** The size in whole macroblocks, before cropping. */
    public int codedWidth;
    public int codedHeight;
    /** The frame cropping, in luma samples. */
    public int cropLeft;
    public int cropRight;
    public int cropTop;
    public int cropBottom;
    public float pixelWidthHeightRatio = 1;
}
