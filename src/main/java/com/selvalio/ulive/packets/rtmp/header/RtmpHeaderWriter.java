package com.selvalio.ulive.packets.rtmp.header;

/**
 * Writes the FLV tag body prefixes of video and audio messages.
 */
public final class RtmpHeaderWriter {

    /**
     * Video: frame type and AVC codec (0x17 key, 0x27 inter), AVC packet type (0 sequence
     * header, 1 NALU), composition time 0, and for a NALU its length, big-endian, at off + 5.
     */
    public static void writeVideoHeader(byte[] buf, int off, boolean isSeqHeader, boolean isKey, int len) {
        buf[off] = (byte) (isKey || isSeqHeader ? 0x17 : 0x27);
        buf[off + 1] = (byte) (isSeqHeader ? 0 : 1);
        buf[off + 2] = 0;
        buf[off + 3] = 0;
        buf[off + 4] = 0;
        if (!isSeqHeader) {
            buf[off + 5] = (byte) (len >>> 24);
            buf[off + 6] = (byte) (len >>> 16);
            buf[off + 7] = (byte) (len >>> 8);
            buf[off + 8] = (byte) len;
        }
    }

    /** Audio: AAC, 44 kHz, 16-bit, stereo flags (0xAF), then 0 sequence header or 1 raw frame. */
    public static void writeAudioHeader(byte[] buf, int off, boolean isSeqHeader) {
        buf[off] = (byte) 0xAF;
        buf[off + 1] = (byte) (isSeqHeader ? 0 : 1);
    }
}
