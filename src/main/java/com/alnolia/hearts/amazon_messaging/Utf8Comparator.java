package com.alnolia.hearts.amazon_messaging;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders strings by their UTF-8 bytes read as unsigned values, so the order matches a byte-wise
 * sort.
 */
class Utf8Comparator implements Serializable, Comparator {
    @Override
    public int compare(Object x, Object y) {
        return (compareUtf8((String) x, (String) y));
    }

    /**
     * <p>Method to compare two strings by first converting them to
     * <code>UTF-8</code> byte arrays. The strings are compared byte by
     * byte, as unsigned integers, until a mismatch is found.</p>
     * @param x One of the Strings to compare.
     * @param y One of the Strings to compare.
     * @return A negative integer, zero, or a positive integer as the first argument is less
     *     than, equal to, or greater than the second.
     */
    public int compareUtf8(String x, String y) {
        byte[] bx = null;
        byte[] by = null;
        try {
            bx = x.getBytes("UTF-8");
            by = y.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException uee) {
            // Should never get here!
            throw new RuntimeException("UTF-8 not supported!", uee);
        }

        int len = Math.min(bx.length, by.length);
        for (int i = 0; i < len; i++) {
            // Masking with 0xFF treats bytes as unsigned; without it, multi-byte characters (0x80
            // and above) would sort before ASCII.
            int b1 = ((int) bx[i]) & 0xFF;
            int b2 = ((int) by[i]) & 0xFF;
            if (b1 != b2) {
                return b1 - b2;
            }
        }
        // When one string is a prefix of the other, the shorter one sorts first; for example, "ab"
        // comes before "abc".
        return bx.length - by.length;
    }
}
