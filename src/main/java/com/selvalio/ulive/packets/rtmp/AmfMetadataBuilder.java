/*
 * Collects stream properties as AMF0 name, type and value entries and serializes them as an
 * onMetaData script payload. The constructor encodes each property into its own byte array and
 * adds its length to totalLength. The publisher later sizes buffer from that total, resets
 * writePos, and uses writeByte and writeBytes to write the header, the entries and objectEndMarker
 * in that order.
 */
package com.selvalio.ulive.packets.rtmp;

import com.selvalio.ucommon.Utils;
import com.selvalio.ulive.av.AVOptions;

import java.util.ArrayList;

public final class AmfMetadataBuilder {
    /**
     * Each entry is a complete key, type marker and value, and totalLength is the sum of their
     * lengths, so the output buffer can be allocated once.
     */
    ArrayList<byte[]> entries = new ArrayList<byte[]>();
    int totalLength = 0;

    public AmfMetadataBuilder() {
    }

    public AmfMetadataBuilder(AVOptions avOptions) {
        this();
        putNumberProperty("audiocodecid", 10);          //AAC
        putNumberProperty("audiodatarate", avOptions.mediacodecAACBitRate);
        putNumberProperty("audiosamplerate", avOptions.mediacodecAACSampleRate);
        // The channel config value 12 is written as the string "true"; any other value is written
        // as "false".
        putStringProperty("stereo", avOptions.audioRecoderChannelConfig == 12 ? "true" : "false");
        putNumberProperty("videocodecid", 7);           //AVC
        putStringProperty("canSeekToEnd", "false");
        putStringProperty("creationdate", Utils.getDateFormatString());
        putNumberProperty("videodatarate", avOptions.mediacodecAVCBitRate);
        putNumberProperty("framerate", avOptions.mediacodecAVCFrameRate);
        putNumberProperty("width", avOptions.videoOutputWidth);
        putNumberProperty("height", avOptions.videoOutputHeight);
    }

    private void putNumberProperty(String name, int value) {
        // Marker 0 is the AMF0 number type: the int is widened to a double and its 8 IEEE bits are
        // written big-endian, so 10 becomes 40 24 00 00 00 00 00 00.
        addProperty(encodeString(name), (byte) 0, toBigEndian(Double.doubleToLongBits(value), 8));
    }

    private void putStringProperty(String name, String value) {
        addProperty(encodeString(name), (byte) 2, encodeString(value));
    }

    private void addProperty(byte[] key, byte marker, byte[] value) {
        byte[] entry = new byte[key.length + 1 + value.length];
        System.arraycopy(key, 0, entry, 0, key.length);
        entry[key.length] = marker;
        System.arraycopy(value, 0, entry, key.length + 1, value.length);
        this.entries.add(entry);
        this.totalLength += entry.length;
    }

    /**
     * The serializing caller fills buffer and writePos; a write past the end of the buffer throws
     * ArrayIndexOutOfBoundsException.
     */
    byte[] buffer;
    int writePos;


    void writeByte(int value) {
        buffer[writePos] = (byte) value;
        writePos++;
    }

    void writeBytes(byte[] bytes) {
        System.arraycopy(bytes, 0, buffer, writePos, bytes.length);
        writePos += bytes.length;
    }

    byte[] encodeString(String str) {
        // Prefixes the characters with their 16-bit big-endian count, so "width" becomes 00 05
        // followed by five bytes, 7 bytes in all.
        byte[] encoded = new byte[str.length() + 2];
        System.arraycopy(toBigEndian(str.length(), 2), 0, encoded, 0, 2);
        System.arraycopy(str.getBytes(), 0, encoded, 2, str.length());
        return encoded;
    }

    /**
     * Writes the low byteCount bytes of value with the most significant byte first;
     * toBigEndian(10, 2) gives {0x00, 0x0A}.
     */
    static byte[] toBigEndian(long value, int byteCount) {
        byte[] bytes = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            bytes[(byteCount - 1) - i] = (byte) ((value >> (i * 8)) & 255);
        }
        return bytes;
    }

    /**
     * An empty key followed by the AMF0 object-end marker 9, which closes the ECMA array.
     */
    static final byte[] objectEndMarker = new byte[]{0, 0, 9};
}
