/*
 * Registers six enum types on top of Flutter's StandardMessageCodec so that they can cross the
 * Pigeon channels. writeValue writes a one-byte tag and then the enum's int code as a Long.
 * readValueOfType maps the tag back to the enum type and finds the constant whose code matches.
 * For example, an Orientation whose code is 2 goes out as byte 130 and then 2L. On reading, b is
 * -126 and readValue gives 2L, and the scan returns that Orientation. Any other value uses the
 * superclass format unchanged.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Codec that adds six enum types, each written as a tag byte followed by its code as a Long.
 */
public class WebViewPigeonCodec extends StandardMessageCodec {
    /**
     * StandardMessageCodec.readValue reads the tag byte and passes it here. Each branch then calls
     * readValue again to decode the Long that follows the tag.
     */
    @Override
    public Object readValueOfType(byte b, ByteBuffer byteBuffer) {
        // Throws NullPointerException for a null buffer before any tag is looked at.
        byteBuffer.getClass();
        // Stays null when the code is null or when no constant matches, and is then returned as
        // the decoded value.
        Object result = null;
        // Tags are read as signed bytes: 129 written by writeValue reads back as -127, and so on up to 134
        // as -122.
        if (b == -127) {
            // A null value decodes to null, and so does a code that matches no constant.
            Number number = (Long) readValue(byteBuffer);
            if (number != null) {
                // The long is cut to int, so a value outside the int range wraps; 4294967297
                // becomes 1.
                int intValue = (int) number.longValue();
                PlatformType.BY_CODE.getClass();
                PlatformType[] values = PlatformType.values();
                int length = values.length;
                int i = 0;
                // Linear scan of values(); if two constants share a code, the first declared wins.
                while (true) {
                    // Reaching the end of values() without a match leaves result null.
                    if (i >= length) {
                        break;
                    }
                    PlatformType platformType = values[i];
                    if (platformType.code == intValue) {
                        result = platformType;
                        break;
                    }
                    i++;
                }
            }
            return result;
        } else if (b == -126) {
            // The value is a Long because writeValue sends the code as a long. A value of any
            // other type makes this cast throw ClassCastException.
            Number number = (Long) readValue(byteBuffer);
            if (number != null) {
                int intValue = (int) number.longValue();
                Orientation.BY_CODE.getClass();
                Orientation[] values = Orientation.values();
                int length = values.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    Orientation orientation = values[i];
                    if (orientation.code == intValue) {
                        result = orientation;
                        break;
                    }
                    i++;
                }
            }
            return result;
        } else if (b == -125) {
            Number number = (Long) readValue(byteBuffer);
            if (number != null) {
                int intValue = (int) number.longValue();
                OverScrollMode.BY_CODE.getClass();
                OverScrollMode[] values = OverScrollMode.values();
                int length = values.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    OverScrollMode cacheMode = values[i];
                    if (cacheMode.code == intValue) {
                        result = cacheMode;
                        break;
                    }
                    i++;
                }
            }
            return result;
        } else if (b == -124) {
            Number number = (Long) readValue(byteBuffer);
            if (number != null) {
                int intValue = (int) number.longValue();
                LoadState.BY_CODE.getClass();
                LoadState[] values = LoadState.values();
                int length = values.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    LoadState loadState = values[i];
                    if (loadState.code == intValue) {
                        result = loadState;
                        break;
                    }
                    i++;
                }
            }
            return result;
        } else if (b == -123) {
            Number number = (Long) readValue(byteBuffer);
            if (number != null) {
                int intValue = (int) number.longValue();
                ScaleMode.BY_CODE.getClass();
                ScaleMode[] values = ScaleMode.values();
                int length = values.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    ScaleMode scaleMode = values[i];
                    if (scaleMode.code == intValue) {
                        result = scaleMode;
                        break;
                    }
                    i++;
                }
            }
            return result;
        } else if (b == -122) {
            Number number = (Long) readValue(byteBuffer);
            if (number != null) {
                int intValue = (int) number.longValue();
                Priority.BY_CODE.getClass();
                Priority[] values = Priority.values();
                int length = values.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    Priority priority = values[i];
                    if (priority.code == intValue) {
                        result = priority;
                        break;
                    }
                    i++;
                }
            }
            return result;
        } else {
            // Every other tag is decoded by the superclass.
            return super.readValueOfType(b, byteBuffer);
        }
    }

    /**
     * The tags 129 to 134 must match the negative bytes that readValueOfType checks. Changing one
     * side alone makes those values decode through the superclass, or fail there.
     */
    @Override
    public void writeValue(WriteBuffer writeBuffer, Object obj) {
        // The six types are disjoint, so the order of these checks does not change the output.
        if (obj instanceof PlatformType) {
            // ByteArrayOutputStream.write(int) keeps only the low eight bits, so the stored byte
            // is 0x81.
            writeBuffer.write(129);
            // The code goes back through writeValue as a Long, matches none of these types and is written
            // by super.writeValue.
            writeValue(writeBuffer, (long) ((PlatformType) obj).code);
        } else if (obj instanceof Orientation) {
            writeBuffer.write(130);
            writeValue(writeBuffer, (long) ((Orientation) obj).code);
        } else if (obj instanceof OverScrollMode) {
            writeBuffer.write(131);
            writeValue(writeBuffer, (long) ((OverScrollMode) obj).code);
        } else if (obj instanceof LoadState) {
            writeBuffer.write(132);
            writeValue(writeBuffer, (long) ((LoadState) obj).code);
        } else if (obj instanceof ScaleMode) {
            writeBuffer.write(133);
            writeValue(writeBuffer, (long) ((ScaleMode) obj).code);
        } else if (obj instanceof Priority) {
            writeBuffer.write(134);
            writeValue(writeBuffer, (long) ((Priority) obj).code);
        } else {
            // This covers everything the six enums do not, including the Long codes that the
            // branches above pass back in.
            super.writeValue(writeBuffer, obj);
        }
    }
}
