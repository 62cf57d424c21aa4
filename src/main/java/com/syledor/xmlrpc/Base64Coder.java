package com.syledor.xmlrpc;

import java.io.ByteArrayOutputStream;

class Base64Coder {

    // Mapping table from 6-bit nibbles to Base64 characters.
    private static char[] ENCODE_TABLE = new char[64];

    // Static initializer for map
    static {
        // Fills the standard Base64 alphabet in order: A-Z, a-z, 0-9, '+', '/'.
        int k = 0;
        char a = 'A';
        for (; a <= 'Z'; a++) {
            ENCODE_TABLE[k++] = a;
        }
        a = 'a';
        for (; a <= 'z'; a++) {
            ENCODE_TABLE[k++] = a;
        }
        a = '0';
        for (; a <= '9'; a++) {
            ENCODE_TABLE[k++] = a;
        }
        ENCODE_TABLE[k++] = '+';
        ENCODE_TABLE[k++] = '/';
    }

    // Mapping table from Base64 characters to 6-bit nibbles.
    private static byte[] DECODE_TABLE = new byte[128];

    // Static initializer for map
    static {
        // Every ASCII code outside the alphabet maps to -1.
        for (int i = 0; i < Base64Coder.DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            // Each alphabet character maps back to its 6-bit index.
            DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
        }
    }

    /**
     * Base64Coder should not have public constructors.
     */
    private Base64Coder() {
    }

    /**
     * Encodes a byte array into Base64 format.
     *
     * @param out
     *            a byte stream Converted to a char array containing the Base64 representation.
     * @return a char array containing the Base64 representation of the input.
     */
    static char[] encode(ByteArrayOutputStream out) {
        // Encodes the stream's current contents; the stream itself is left untouched.
        byte[] data = out.toByteArray();
        int len = data.length;
        // len43 is the number of significant output characters; positions at or past it become '='
        // padding.
        int len43 = ((len * 4) + 2) / 3;
        // Output is rounded up to whole 4-char groups. For example, 4 input bytes give len43 6 and
        // a buffer of 8, so the last two characters are '='.
        char[] buffer = new char[((len + 2) / 3) * 4];
        int e = 0;
        int p = 0;
        /*
		 * Encode 3 bytes into 4 chars. Output is always an even multiple of 4
		 * characters.
		 */
        while (p < len) {
            // Masking with 0xff turns the signed byte into 0..255 before shifting.
            int b1 = ((int) data[p++]) & 0xff;
            // Missing trailing bytes count as zero and only feed padded positions.
            int b2 = 0;
            if (p < len) {
                b2 = ((int) data[p++]) & 0xff;
            }
            int b3 = 0;
            if (p < len) {
                b3 = ((int) data[p++]) & 0xff;
            }

            int c1 = b1 >>> 2;
            int c2 = ((b1 & 0x3) << 4) | (b2 >>> 4);
            int c3 = ((b2 & 0xf) << 2) | (b3 >>> 6);
            int c4 = b3 & 0x3f;
            buffer[e++] = ENCODE_TABLE[c1];
            buffer[e++] = ENCODE_TABLE[c2];
            buffer[e] = e < len43 ? ENCODE_TABLE[c3] : '=';
            e++;
            buffer[e] = e < len43 ? ENCODE_TABLE[c4] : '=';
            e++;
        }
        return buffer;
    }

    /**
     * Encodes a byte array into Base64 format.
     *
     * @param byteArray
     *            an Array of type byte
     * @return a char array containing the Base64 representation of the input.
     */
    static char[] encode(byte[] byteArray) {
        int len = byteArray.length;
        // Same sizing as the stream variant; for example, 1 byte gives len43 2, buffer 4, ending
        // in "==".
        int len43 = ((len * 4) + 2) / 3;
        char[] buffer = new char[((len + 2) / 3) * 4];
        int e = 0;
        int p = 0;
        /*
		 * Encode 3 bytes into 4 chars. Output is always an even multiple of 4
		 * characters.
		 */
        while (p < len) {
            int b1 = ((int) byteArray[p++]) & 0xff;
            int b2 = 0;
            if (p < len) {
                b2 = ((int) byteArray[p++]) & 0xff;
            }
            int b3 = 0;
            if (p < len) {
                b3 = ((int) byteArray[p++]) & 0xff;
            }

            int c1 = b1 >>> 2;
            int c2 = ((b1 & 0x3) << 4) | (b2 >>> 4);
            int c3 = ((b2 & 0xf) << 2) | (b3 >>> 6);
            int c4 = b3 & 0x3f;
            buffer[e++] = ENCODE_TABLE[c1];
            buffer[e++] = ENCODE_TABLE[c2];
            buffer[e] = e < len43 ? ENCODE_TABLE[c3] : '=';
            e++;
            buffer[e] = e < len43 ? ENCODE_TABLE[c4] : '=';
            e++;
        }
        return buffer;
    }
}
