package com.selvalio.ulive.helper;

/**
 * Writes numbers into byte arrays, big-endian as FLV and RTMP want them.
 */
public final class ByteArrayHelper {

    public static void writeShort(byte[] buf, int off, int v) {
        buf[off] = (byte) (v >> 8);
        buf[off + 1] = (byte) v;
    }
}
