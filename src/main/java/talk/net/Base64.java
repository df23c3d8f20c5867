package talk.net;

import java.util.Arrays;

/**
 * Base64 with the standard alphabet and '=' padding.
 */
public class Base64 {

    /**
     * The index is the 6-bit value, e.g. 0 is 'A', 26 is 'a' and 63 is '/'.
     */
    private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    // 6-bit value of each byte, -1 for bytes outside the alphabet; '=' counts as 0
    private final static int[] DECODE_TABLE = new int[256];

    static {
        Arrays.fill(DECODE_TABLE, -1);
        int count = ALPHABET.length;
        for (int i = 0; i < count; i++) {
            // Every alphabet character is below 256, so it indexes the table directly.
            DECODE_TABLE[ALPHABET[i]] = i;
        }
        // Padding decodes as 0, so it is not skipped by decode and counts toward the multiple of
        // four.
        DECODE_TABLE['='] = 0;
    }

    /**
     * Encodes a byte array into Base64 notation.
     *
     * @param source the data to convert, may be null
     * @param lineBreaks whether to insert CRLF after every 76 output characters
     * @return the Base64-encoded characters, empty for null or empty input
     */
    public final static char[] encodeBytes( final byte[] source,
            final boolean lineBreaks) {

        // Null is treated as empty input.
        final int len = ( source != null ? source.length : 0 );

        if( len == 0 )
            return new char[0];

        // Bytes covered by full groups, e.g. len 7 gives 6.
        final int evenLen = len / 3 * 3;
        // Four characters per started group, e.g. len 7 gives 12.
        final int charCount = ((len - 1) / 3 + 1) << 2;
        // One CRLF per 76 characters except after the last line, e.g. 152 characters give 2
        // breaks, 4 more characters.
        final int totalLen = charCount + (lineBreaks ? ((charCount - 1) / 76 << 1) : 0);

        char[] out = new char[totalLen];
        int groups = 0;
        int d = 0;
        int s = 0;

        // full three-byte groups
        while( s < evenLen ) {
            // Masking with 0xff stops sign extension, e.g. byte -1 becomes 255 rather than a run
            // of one bits.
            int bits = (source[s++] & 0xff) << 16;
            bits |= (source[s++] & 0xff) << 8;
            bits |= source[s++] & 0xff;

            // The unsigned shift and the 6-bit mask take each quarter of the 24 bits, highest
            // first.
            out[d++] = ALPHABET[(bits >>> 18) & 0x3f];
            out[d++] = ALPHABET[(bits >>> 12) & 0x3f];
            out[d++] = ALPHABET[(bits >>> 6) & 0x3f];
            out[d++] = ALPHABET[bits & 0x3f];

            // 19 groups are 76 characters; no break is written when only the final group remains.
            if( lineBreaks && ++groups == 19 && d < totalLen - 2 ) {
                out[d++] = '\r';
                out[d++] = '\n';
                groups = 0;
            }
        }

        // remaining one or two bytes with padding
        int left = len - evenLen;
        if( left > 0 ) {
            // Left-aligns the tail in 18 bits, so the shifts below give the 6-bit values; a single
            // byte leaves the low bits zero.
            int bits = ((source[evenLen] & 0xff) << 10) | (left == 2 ? ((source[len - 1] & 0xff) << 2) : 0);

            // bits is below 2^18 here, so a shift of 12 needs no mask.
            out[totalLen - 4] = ALPHABET[bits >> 12];
            out[totalLen - 3] = ALPHABET[(bits >>> 6) & 0x3f];
            // One leftover byte gives two characters and "=="; two give three characters and "=".
            // E.g. len 7 ends in two '='.
            out[totalLen - 2] = left == 2 ? ALPHABET[bits & 0x3f] : '=';
            out[totalLen - 1] = '=';
        }
        return out;
    }

    /**
     * Decodes Base64 data, skipping bytes outside the alphabet.
     *
     * @param source the encoded data
     * @return the decoded bytes, or null if the number of valid characters is not a multiple of four
     */
    public final static byte[] decode( byte[] source ) {
        // source must not be null.
        int len = source.length;

        int skipped = 0;
        for (int i = 0; i < len; i++) {
            // The mask maps negative bytes to 128..255, which hold -1 in the table and are
            // skipped.
            if (DECODE_TABLE[source[i] & 0xff] < 0) {
                skipped++;
            }
        }

        // Skipped bytes are ignored, e.g. CRLF between lines does not break the count.
        if ((len - skipped) % 4 != 0) {
            return null;
        }

        // count trailing padding
        int pad = 0;
        int pos = len;
        while (pos > 1) {
            pos--;
            // Stops at the last character with a nonzero value; 'A' has value 0 and is passed over
            // like padding.
            if (DECODE_TABLE[source[pos] & 0xff] > 0) {
                break;
            }
            if (source[pos] == '=') {
                pad++;
            }
        }

        // Every four characters give three bytes, minus one per '='; e.g. 8 characters with one
        // '=' give 5.
        int outLen = (((len - skipped) * 6) >> 3) - pad;
        byte[] out = new byte[outLen];

        int d = 0;
        int s = 0;
        while (d < outLen) {
            int bits = 0;
            for (int j = 0; j < 4; j++) {
                int value = DECODE_TABLE[source[s++] & 0xff];
                if (value >= 0) {
                    bits |= value << (18 - j * 6);
                } else {
                    // Repeats this slot so skipped bytes do not take a place in the group.
                    j--;
                }
            }

            // The byte cast keeps only the low 8 bits, so no mask is needed.
            out[d++] = (byte) (bits >> 16);
            // Bytes belonging to padding are not written.
            if (d < outLen) {
                out[d++] = (byte) (bits >> 8);
                if (d < outLen) {
                    out[d++] = (byte) bits;
                }
            }
        }
        return out;
    }

    /**
     * Null or empty input gives an empty string.
     */
    public final static String encodeToString( byte[] source, boolean lineBreaks ) {
        return new String(encodeBytes(source, lineBreaks));
    }
}
