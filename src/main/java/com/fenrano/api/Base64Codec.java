/*
 * Converts between byte arrays and standard Base64 text with '=' padding, using two lookup tables
 * built once in the static initializer. encode writes 4 characters per 3-byte group, breaks lines
 * after 19 groups and ends with a newline. decode strips whitespace in place, requires a multiple
 * of 4 characters, allows padding only in the last quadruple and returns null for malformed text.
 */
package com.fenrano.api;

public final class Base64Codec {
    private static final int SIGN = -128;
    private static final int BYTE_MASK = 255;
    private static final int BASE64_SIZE = 64;
    private static final int GROUP_BITS = 24;
    private static final int BYTE_BITS = 8;
    private static final int HALF_GROUP_BITS = 16;
    private static final int SIX_BITS = 6;
    private static final int NIBBLE_BITS = 4;
    private static final char PAD_CHAR = '=';
    private static final boolean URL_SAFE = false;
    /**
     * The table is indexed by character code, and entries left at -1 mark non-alphabet characters.
     * Its length of 255 is why isBase64Char must reject larger codes before any lookup.
     */
    private static final byte[] DECODE_TABLE = new byte[BYTE_MASK];
    private static final char[] ENCODE_TABLE = new char[BASE64_SIZE];

    static {
        int i;
        for(i = 0; i < BYTE_MASK; ++i) {
            DECODE_TABLE[i] = -1;
        }

        // These three loops are the inverse of the three ENCODE_TABLE ranges filled below, so each
        // alphabet character maps back to its index in 0..63.
        for(i = 90; i >= 65; --i) {
            DECODE_TABLE[i] = (byte)(i - 65);
        }

        for(i = 122; i >= 97; --i) {
            DECODE_TABLE[i] = (byte)(i - 97 + 26);
        }

        for(i = 57; i >= 48; --i) {
            DECODE_TABLE[i] = (byte)(i - 48 + 52);
        }

        // These two entries mirror ENCODE_TABLE[62] and [63], which keeps encode and decode
        // inverse.
        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        for(i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char)('A' + i);
        }

        for(i = 26; i <= 51; ++i) {
            ENCODE_TABLE[i] = (char)('a' + i - 26);
        }

        for(i = 52; i <= 61; ++i) {
            ENCODE_TABLE[i] = (char)('0' + i - 52);
        }

        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }

    /**
     * Moves the non-whitespace characters to the front of the array in place and returns how many
     * remain; slots past that count hold leftovers. A null array yields 0.
     */
    public static int removeWhitespace(char[] chars) {
        if (chars == null) {
            return 0;
        } else {
            int index = 0;
            int length = chars.length;

            for(int i = 0; i < length; ++i) {
                if (!isWhitespace(chars[i])) {
                    chars[index++] = chars[i];
                }
            }

            return index;
        }
    }

    public static boolean isValidChar(char character) {
        return isWhitespace(character) || isPadding(character) || isBase64Char(character);
    }

    /**
     * Returns null for null input, for a length that is not a multiple of 4 after whitespace
     * removal, for a non-alphabet character, or for padding with non-zero unused bits. Empty or
     * whitespace-only text yields an empty array. The string itself stays intact because
     * whitespace is removed from a char copy.
     */
    public static byte[] decode(String base64) {
        if (base64 == null) {
            return null;
        } else {
            char[] chars = base64.toCharArray();

            int saw64 = removeWhitespace(chars);
            if (saw64 % 4 != 0) {
                return null;
            } else {
                int numberQuadruple = saw64 / 4;
                if (numberQuadruple == 0) {
                    return new byte[0];
                } else {
                    // The array is sized for full triplets; a padded final quadruple returns a
                    // shorter copy instead.
                    byte[] result = new byte[numberQuadruple * 3];
                    int result_position = 0;
                    int base64_position = 0;

                    // Every quadruple but the last must hold four alphabet characters, so padding
                    // earlier fails.
                    for(int i = 0; i < numberQuadruple - 1; ++i) {
                        if (!isBase64Char(chars[base64_position]) || !isBase64Char(chars[base64_position + 1]) || !isBase64Char(chars[base64_position + 2]) || !isBase64Char(chars[base64_position + 3])) {
                            return null;
                        }

                        byte chr1 = DECODE_TABLE[chars[base64_position++]];
                        byte chr2 = DECODE_TABLE[chars[base64_position++]];
                        byte chr3 = DECODE_TABLE[chars[base64_position++]];
                        byte chr4 = DECODE_TABLE[chars[base64_position++]];
                        // Packs four 6-bit values into three bytes. For example, 'TWFu' gives 19,
                        // 22, 5 and 46, which produce 19<<2|22>>4 = 77, (22&15)<<4|5>>2 = 97, and
                        // 5<<6|46 = 366, which the byte cast turns into 110.
                        result[result_position++] = (byte)(chr1 << 2 | chr2 >> 4);
                        result[result_position++] = (byte)((chr2 & 15) << 4 | chr3 >> 2 & 15);
                        result[result_position++] = (byte)(chr3 << 6 | chr4);
                    }

                    // bytes decoded from all quadruples but the last one
                    int fullLength = (numberQuadruple - 1) * 3;

                    // The last quadruple must start with two alphabet characters; a leading pad
                    // returns null.
                    if (isBase64Char(chars[base64_position]) && isBase64Char(chars[base64_position + 1])) {
                        byte chr1 = DECODE_TABLE[chars[base64_position++]];
                        byte chr2 = DECODE_TABLE[chars[base64_position++]];
                        char ch3 = chars[base64_position++];
                        char ch4 = chars[base64_position++];
                        if (!isBase64Char(ch3) || !isBase64Char(ch4)) {
                            if (isPadding(ch3) && isPadding(ch4)) {
                                // With two pads only 12 bits carry data, so the low 4 bits of the
                                // second value must be zero. For example, 'TQ==' gives Q = 16 and
                                // 16&15 = 0, leaving one byte, 19<<2|16>>4 = 77.
                                if ((chr2 & 15) != 0) {
                                    return null;
                                }

                                byte[] lastTriplet = new byte[fullLength + 1];
                                System.arraycopy(result, 0, lastTriplet, 0, fullLength);
                                lastTriplet[result_position] = (byte)(chr1 << 2 | chr2 >> 4);
                                return lastTriplet;
                            }

                            if (isBase64Char(ch3) && isPadding(ch4)) {
                                byte chr3 = DECODE_TABLE[ch3];
                                // With one pad the low 2 bits of the third value must be zero
                                // before two bytes are kept; for example, 'TWE=' yields 77 and 97.
                                if ((chr3 & 3) != 0) {
                                    return null;
                                }

                                byte[] lastTriplet = new byte[fullLength + 2];
                                System.arraycopy(result, 0, lastTriplet, 0, fullLength);
                                lastTriplet[result_position++] = (byte)(chr1 << 2 | chr2 >> 4);
                                lastTriplet[result_position] = (byte)((chr2 & 15) << 4 | chr3 >> 2 & 15);
                                return lastTriplet;
                            }

                            // Reached for a pad followed by an alphabet character, or for any
                            // other non-alphabet character in the last two slots.
                            return null;
                        }

                        byte chr3 = DECODE_TABLE[ch3];
                        byte chr4 = DECODE_TABLE[ch4];
                        result[result_position++] = (byte)(chr1 << 2 | chr2 >> 4);
                        result[result_position++] = (byte)((chr2 & 15) << 4 | chr3 >> 2 & 15);
                        result[result_position++] = (byte)(chr3 << 6 | chr4);
                    } else {
                        return null;
                    }

                    return result;
                }
            }
        }
    }

    /**
     * Returns null for null input and an empty string for an empty array. The output holds 4
     * characters per started group plus one newline per line, the last line included. For example,
     * 60 bytes give 20 groups, 2 lines and 82 characters.
     */
    public static String encode(byte[] raw) {
        if (raw == null) {
            return null;
        } else {
            int bits24 = raw.length * BYTE_BITS;
            if (bits24 == 0) {
                return "";
            } else {
                // remainder is 0, 8 or 16 bits, meaning 0, 1 or 2 bytes are left over after the
                // full groups.
                int remainder = bits24 % GROUP_BITS;
                int fullChunks = bits24 / GROUP_BITS;
                int chunks = remainder != 0 ? fullChunks + 1 : fullChunks;
                // 19 groups (76 characters) per line
                int lines = (chunks - 1) / 19 + 1;
                char[] buf = new char[chunks * 4 + lines];
                int r = 0;
                int raw_index = 0;
                int encoded = 0;

                // Every line but the last holds exactly 19 full groups (57 bytes). A partial group
                // can fall only on the last line, so these reads stay within the array.
                for(int line = 0; line < lines - 1; ++line) {
                    for(int block = 0; block < 19; ++block) {
                        byte first = raw[raw_index++];
                        byte second = raw[raw_index++];
                        byte third = raw[raw_index++];
                        byte lowNibble = (byte)(second & 0x0f);
                        byte lowBits = (byte)(first & 0x03);
                        // Bytes are signed, so a right shift copies the sign bit, and the XOR
                        // clears those copied bits. For example, first = -1 gives -1>>2 = -1, and
                        // after ^0xc0 the byte cast leaves 63.
                        byte high1 = (byte)((first & SIGN) == 0 ? first >> 2 : first >> 2 ^ 0xc0);
                        byte high2 = (byte)((second & SIGN) == 0 ? second >> 4 : second >> 4 ^ 0xf0);
                        byte high3 = (byte)((third & SIGN) == 0 ? third >> 6 : third >> 6 ^ 0xfc);
                        buf[r++] = ENCODE_TABLE[high1];
                        buf[r++] = ENCODE_TABLE[lowBits << 4 | high2];
                        buf[r++] = ENCODE_TABLE[high3 | lowNibble << 2];
                        buf[r++] = ENCODE_TABLE[third & 0x3f];
                        encoded++;
                    }

                    buf[r++] = '\n';
                }

                // encoded already counts the groups written on earlier lines, so this loop
                // finishes only the full groups on the last line.
                for(; encoded < fullChunks; ++encoded) {
                    byte first = raw[raw_index++];
                    byte second = raw[raw_index++];
                    byte third = raw[raw_index++];
                    byte lowNibble = (byte)(second & 0x0f);
                    byte lowBits = (byte)(first & 0x03);
                    byte high1 = (byte)((first & SIGN) == 0 ? first >> 2 : first >> 2 ^ 0xc0);
                    byte high2 = (byte)((second & SIGN) == 0 ? second >> 4 : second >> 4 ^ 0xf0);
                    byte high3 = (byte)((third & SIGN) == 0 ? third >> 6 : third >> 6 ^ 0xfc);
                    buf[r++] = ENCODE_TABLE[high1];
                    buf[r++] = ENCODE_TABLE[high2 | lowBits << 4];
                    buf[r++] = ENCODE_TABLE[lowNibble << 2 | high3];
                    buf[r++] = ENCODE_TABLE[third & 0x3f];
                }

                // One leftover byte yields two characters and two pads; its low 2 bits become the
                // top of the second character.
                if (remainder == BYTE_BITS) {
                    byte first = raw[raw_index];
                    byte lowBits = (byte)(first & 0x03);
                    byte high1 = (byte)((first & SIGN) != 0 ? first >> 2 ^ 0xc0 : first >> 2);
                    buf[r++] = ENCODE_TABLE[high1];
                    buf[r++] = ENCODE_TABLE[lowBits << 4];
                    buf[r++] = PAD_CHAR;
                    buf[r++] = PAD_CHAR;
                } else if (remainder == HALF_GROUP_BITS) {
                    byte first = raw[raw_index];
                    raw_index++;
                    byte second = raw[raw_index];
                    byte lowNibble = (byte)(second & 0x0f);
                    byte lowBits = (byte)(first & 0x03);
                    byte high1 = (byte)((first & SIGN) != 0 ? first >> 2 ^ 0xc0 : first >> 2);
                    byte high2 = (byte)((second & SIGN) != 0 ? second >> 4 ^ 0xf0 : second >> 4);
                    buf[r++] = ENCODE_TABLE[high1];
                    buf[r++] = ENCODE_TABLE[high2 | lowBits << 4];
                    buf[r++] = ENCODE_TABLE[lowNibble << 2];
                    buf[r++] = PAD_CHAR;
                }

                // The final newline fills the last slot reserved by the lines term of the buffer
                // size.
                buf[r] = '\n';
                return new String(buf);
            }
        }
    }

    /**
     * Prints the encoding of a sample string's bytes in the platform default charset.
     */
    public static void main(String[] args) {
        String data = "中华人民共和国";

        System.out.println(encode(data.getBytes()));
    }

    /**
     * Only space, CR, LF and tab are skipped; any other blank character makes decode return null.
     */
    public static boolean isWhitespace(char character) {
        return character == ' ' || character == '\r' || character == '\n' || character == '\t';
    }

    public static boolean isPadding(char character) {
        return character == '=';
    }

    /**
     * Characters whose code reaches the table length are rejected before indexing.
     */
    public static boolean isBase64Char(char character) {
        return character < DECODE_TABLE.length && DECODE_TABLE[character] != -1;
    }

}
