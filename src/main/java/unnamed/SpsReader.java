/*
 * Parses an H.264 sequence parameter set into an SpsInfo. parseSps first strips emulation
 * prevention bytes with unescape, then walks the fields in bitstream order through a BitParser,
 * reading Exp-Golomb codes with readExpGolomb and passing over scaling matrices with
 * skipScalingList. Fields the result doesn't keep are still read, because every later field's bit
 * position depends on them. The coded size comes from macroblock counts, the crop from units set
 * by chroma format and frame coding, and the pixel ratio from the VUI's aspect ratio.
 */
package unnamed;

/** Reads an H.264 sequence parameter set NAL unit, as laid out in ITU-T H.264 7.3.2.1. */
public final class SpsReader {
    /** Table E-1: the sample aspect ratios of aspect_ratio_idc 1 to 16, as width and height. */
    private static final int[] ASPECT_RATIOS = {1, 1, 12, 11, 10, 11, 16, 11, 40, 33, 24, 11, 20, 11, 32, 11, 80, 33, 18, 11, 15, 11, 64, 33, 160, 99, 4, 3, 3, 2, 2, 1};

    /**
     * data from offset to limit is the NAL unit, its one-byte header first. A unit that ends too
     * soon throws ArrayIndexOutOfBoundsException.
     */
    public static SpsInfo parseSps(byte[] data, int offset, int limit) {
        // Starting at offset + 1 skips the NAL header byte. unescape returns an array as long as
        // the escaped payload, so any bytes past the kept ones are zero, and the escaped length is
        // what is passed.
        BitParser bits = new BitParser(unescape(data, offset + 1, limit), limit - offset - 1);
        SpsInfo sps = new SpsInfo();
        sps.profileIdc = bits.readBits(8);
        sps.constraintFlags = bits.readBits(8);
        sps.levelIdc = bits.readBits(8);
        readExpGolomb(bits); // seq_parameter_set_id
        boolean separateColourPlanes = false;
        int profile = sps.profileIdc;
        // These profiles carry chroma format, bit depths and scaling matrices here; for the others
        // chromaFormat stays 1 and bitDepth 8.
        if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44 || profile == 83
                || profile == 86 || profile == 118 || profile == 128 || profile == 138 || profile == 139 || profile == 134
                || profile == 135) {
            sps.chromaFormat = readExpGolomb(bits);
            if (sps.chromaFormat == 3) {
                // The flag is present only for 4:4:4; when set, the chroma array type used for
                // cropping becomes 0.
                separateColourPlanes = bits.readBit();
            }
            sps.bitDepth = readExpGolomb(bits) + 8;
            readExpGolomb(bits); // bit_depth_chroma_minus8
            bits.skipBits(1); // qpprime_y_zero_transform_bypass_flag
            if (bits.readBit()) {
                // Lists 0 to 5 are 4x4 (16 values) and the rest 8x8 (64 values): two 8x8 lists, or
                // six for 4:4:4.
                for (int i = 0; i < (sps.chromaFormat != 3 ? 8 : 12); i++) {
                    if (bits.readBit()) {
                        skipScalingList(bits, i < 6 ? 16 : 64);
                    }
                }
            }
        }
        readExpGolomb(bits); // log2_max_frame_num_minus4
        int picOrderCountType = readExpGolomb(bits);
        // Type 2 carries no further fields.
        if (picOrderCountType == 0) {
            readExpGolomb(bits); // log2_max_pic_order_cnt_lsb_minus4
        } else if (picOrderCountType == 1) {
            bits.skipBits(1); // delta_pic_order_always_zero_flag
            readExpGolomb(bits); // offset_for_non_ref_pic
            readExpGolomb(bits); // offset_for_top_to_bottom_field
            // The loop count is num_ref_frames_in_pic_order_cnt_cycle, read once before the
            // offsets.
            for (int i = readExpGolomb(bits); i > 0; i--) {
                readExpGolomb(bits); // offset_for_ref_frame
            }
        }
        readExpGolomb(bits); // max_num_ref_frames
        bits.skipBits(1); // gaps_in_frame_num_value_allowed_flag
        int widthInMacroblocks = readExpGolomb(bits) + 1;
        int heightInMapUnits = readExpGolomb(bits) + 1;
        boolean frameMbsOnly = bits.readBit();
        if (!frameMbsOnly) {
            bits.skipBits(1); // mb_adaptive_frame_field_flag
        }
        bits.skipBits(1); // direct_8x8_inference_flag
        sps.codedWidth = widthInMacroblocks * 16;
        // Without frame_mbs_only, map units are field pairs, so the height doubles: 34 map units
        // interlaced gives 2 * 34 * 16 = 1088.
        sps.codedHeight = (frameMbsOnly ? 1 : 2) * heightInMapUnits * 16;
        if (bits.readBit()) {
            int chromaArrayType = separateColourPlanes ? 0 : sps.chromaFormat;
            // Crop offsets are in chroma-sized units: for 4:2:0 progressive unitY is 2, so
            // frame_crop_bottom_offset 4 crops 8 rows, taking 1088 to 1080.
            int unitX = chromaArrayType == 1 || chromaArrayType == 2 ? 2 : 1;
            int unitY = (frameMbsOnly ? 1 : 2) * (chromaArrayType == 1 ? 2 : 1);
            sps.cropLeft = readExpGolomb(bits) * unitX;
            sps.cropRight = readExpGolomb(bits) * unitX;
            sps.cropTop = readExpGolomb(bits) * unitY;
            sps.cropBottom = readExpGolomb(bits) * unitY;
        }
        // vui_parameters_present_flag, then aspect_ratio_info_present_flag.
        if (bits.readBit() && bits.readBit()) {
            int aspectRatioIdc = bits.readBits(8);
            // 255 is Extended_SAR, an explicit 16-bit width and height; if either is zero the
            // ratio stays 1.
            if (aspectRatioIdc == 255) {
                int sarWidth = bits.readBits(16);
                int sarHeight = bits.readBits(16);
                if (sarWidth != 0 && sarHeight != 0) {
                    sps.pixelWidthHeightRatio = (float) sarWidth / sarHeight;
                }
            } else if (aspectRatioIdc >= 1 && aspectRatioIdc <= 16) {
                // Each idc has two table entries: idc 2 reads entries 2 and 3, giving 12/11.
                sps.pixelWidthHeightRatio = (float) ASPECT_RATIOS[2 * aspectRatioIdc - 2] / ASPECT_RATIOS[2 * aspectRatioIdc - 1];
            }
        }
        return sps;
    }

    /** Drops the emulation prevention byte 3 that follows each pair of zero bytes. */
    private static byte[] unescape(byte[] data, int start, int limit) {
        byte[] unescaped = new byte[limit - start];
        int length = 0;
        int zeros = 0;
        for (int i = start; i < limit; i++) {
            // After two zero bytes a 3 is dropped and the count restarts, so 00 00 03 01 becomes
            // 00 00 01.
            if (zeros >= 2 && data[i] == 3) {
                zeros = 0;
                continue;
            }
            zeros = data[i] == 0 ? zeros + 1 : 0;
            unescaped[length++] = data[i];
        }
        return unescaped;
    }

    /** An unsigned Exp-Golomb code; a signed one takes as many bits, so it is skipped with this too. */
    private static int readExpGolomb(BitParser bits) {
        int leadingZeros = 0;
        while (!bits.readBit()) {
            leadingZeros++;
        }
        // The value is 2^n - 1 plus the n bits after the 1: "00111" has two zeros then bits 11,
        // giving 3 + 3 = 6; a lone 1 gives 0.
        return (1 << leadingZeros) - 1 + bits.readBits(leadingZeros);
    }

    private static void skipScalingList(BitParser bits, int size) {
        int lastScale = 8;
        int nextScale = 8;
        for (int i = 0; i < size; i++) {
            if (nextScale != 0) {
                int code = readExpGolomb(bits);
                // Maps codes 1, 2, 3, 4 to +1, -1, +2, -2.
                int deltaScale = (code & 1) == 1 ? (code + 1) / 2 : -(code / 2);
                // The scale wraps into 0..255; once it is 0 no more codes are read and the
                // remaining entries repeat lastScale.
                nextScale = (lastScale + deltaScale + 256) % 256;
            }
            lastScale = nextScale == 0 ? lastScale : nextScale;
        }
    }
}
