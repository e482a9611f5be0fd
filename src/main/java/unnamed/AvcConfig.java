/*
 * Parses an AVC decoder configuration record from a BitReader into immutable codec parameters.
 * parse skips four leading bytes and reads the NAL length-field size. It then copies each sequence
 * and picture parameter set into initializationData, with a start code in front of each one. The
 * first sequence parameter set, if there is one, is decoded by SpsReader to fill in dimensions,
 * crop, chroma format, bit depth, aspect ratio and a codecs string. Array overruns from truncated
 * input come out as ParserException.
 */
package unnamed;

import java.util.ArrayList;

public final class AvcConfig {
    public final int bitDepth;
    public final int chromaFormat;
    public final String codecs;
    public final int codedHeight;
    public final int codedWidth;
    public final int cropBottom;
    public final int cropLeft;
    public final int cropRight;
    public final int cropTop;
    public final ArrayList initializationData;
    public final int nalUnitLengthFieldLength;
    public final float pixelWidthHeightRatio;

    public AvcConfig(ArrayList initializationData, int nalUnitLengthFieldLength, int codedWidth, int codedHeight, int cropLeft, int cropRight, int cropTop, int cropBottom, int chromaFormat, int bitDepth, float pixelWidthHeightRatio, String codecs) {
        this.initializationData = initializationData;
        this.nalUnitLengthFieldLength = nalUnitLengthFieldLength;
        this.codedWidth = codedWidth;
        this.codedHeight = codedHeight;
        this.cropLeft = cropLeft;
        this.cropRight = cropRight;
        this.cropTop = cropTop;
        this.cropBottom = cropBottom;
        this.chromaFormat = chromaFormat;
        this.bitDepth = bitDepth;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
        this.codecs = codecs;
    }

    public static AvcConfig parse(BitReader reader) throws ParserException {
        int chromaFormat;
        int bitDepth;
        int codedWidth;
        int codedHeight;
        String codecsString;
        int cropLeft;
        int cropRight;
        int cropTop;
        int cropBottom;
        float pixelWidthHeightRatio;
        try {
            reader.skipBytes(4);
            // The low two bits hold the length minus one: a byte of 0xFF gives 3 + 1 = 4, while
            // 0xFE gives 2 + 1 = 3, which is rejected just below.
            int nalUnitLengthFieldLength = (reader.readUnsignedByte() & 3) + 1;
            if (nalUnitLengthFieldLength == 3) {
                throw new IllegalStateException();
            }
            ArrayList initializationData = new ArrayList();
            // Each parameter set is stored prefixed with the NAL start code.
            int numSequenceParameterSets = reader.readUnsignedByte() & 31;
            // Only the low five bits of the count byte are used, so there are at most 31 entries.
            // Each entry is a 16-bit length followed by that many payload bytes.
            for (int spsIndex = 0; spsIndex < numSequenceParameterSets; spsIndex++) {
                int length = reader.readUnsignedShort();
                // The position is taken before skipping, so the bytes just passed over can be
                // copied straight from reader.data.
                int position = reader.position;
                reader.skipBytes(length);
                byte[] buffer = reader.data;
                byte[] startCode = CodecUtil.nalStartCode;
                // Each output array is four bytes longer than its payload. For a 10-byte set, the
                // 14-byte array holds the first four start-code bytes at 0..3 and the payload at
                // 4..13.
                byte[] outputBytes = new byte[length + 4];
                System.arraycopy(startCode, 0, outputBytes, 0, 4);
                System.arraycopy(buffer, position, outputBytes, 4, length);
                initializationData.add(outputBytes);
            }
            // Unlike the sequence count, the picture count uses the whole byte, so it ranges from
            // 0 to 255.
            int numPictureParameterSets = reader.readUnsignedByte();
            for (int ppsIndex = 0; ppsIndex < numPictureParameterSets; ppsIndex++) {
                int length2 = reader.readUnsignedShort();
                int position2 = reader.position;
                reader.skipBytes(length2);
                byte[] buffer2 = reader.data;
                byte[] startCode2 = CodecUtil.nalStartCode;
                byte[] outputBytes2 = new byte[length2 + 4];
                System.arraycopy(startCode2, 0, outputBytes2, 0, 4);
                System.arraycopy(buffer2, position2, outputBytes2, 4, length2);
                initializationData.add(outputBytes2);
            }
            if (numSequenceParameterSets > 0) {
                byte[] data = (byte[]) initializationData.get(0);
                // Only the first sequence parameter set is decoded, even when several are present.
                // Decoding starts at offset 4 to skip the start code this method put in front of
                // it.
                SpsInfo seqParamSet = SpsReader.parseSps((byte[]) initializationData.get(0), 4, data.length);
                int codedWidth2 = seqParamSet.codedWidth;
                int codedHeight2 = seqParamSet.codedHeight;
                int cropLeft2 = seqParamSet.cropLeft;
                int cropRight2 = seqParamSet.cropRight;
                int cropTop2 = seqParamSet.cropTop;
                int cropBottom2 = seqParamSet.cropBottom;
                int chromaFormat2 = seqParamSet.chromaFormat;
                int bitDepth2 = seqParamSet.bitDepth;
                pixelWidthHeightRatio = seqParamSet.pixelWidthHeightRatio;
                // The codecs string is built from the profile, constraint flags and level read
                // from that same parameter set.
                String codecsString2 = CodecUtil.buildAvcCodecString(seqParamSet.profileIdc, seqParamSet.constraintFlags, seqParamSet.levelIdc);
                bitDepth = bitDepth2;
                chromaFormat = chromaFormat2;
                cropBottom = cropBottom2;
                cropTop = cropTop2;
                cropRight = cropRight2;
                cropLeft = cropLeft2;
                codedHeight = codedHeight2;
                codedWidth = codedWidth2;
                codecsString = codecsString2;
            } else {
                // Without a sequence parameter set the size, crop, chroma and bit depth fields
                // stay -1 and codecs stays null.
                chromaFormat = -1;
                bitDepth = -1;
                codedWidth = -1;
                codedHeight = -1;
                codecsString = null;
                cropLeft = -1;
                cropRight = -1;
                cropTop = -1;
                cropBottom = -1;
                // With no parameter set to read from, the aspect ratio defaults to 1.0.
                pixelWidthHeightRatio = 1.0f;
            }
            return new AvcConfig(initializationData, nalUnitLengthFieldLength, codedWidth, codedHeight, cropLeft, cropRight, cropTop, cropBottom, chromaFormat, bitDepth, pixelWidthHeightRatio, codecsString);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Only index overruns are wrapped; the IllegalStateException for a three-byte length
            // field passes through unchanged.
            throw ParserException.wrap(e, "Error parsing AVC config");
        }
    }
}
