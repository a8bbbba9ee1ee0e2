package com.selvalio.ulive.packets.rtmp;

import com.selvalio.ucommon.Utils;
import com.selvalio.ulive.av.AVOptions;

import java.util.ArrayList;

/**
 * Collects AMF0 "name, type marker, value" entries for an onMetaData ECMA array; RtmpPublisher
 * lays out the final buffer from entries and totalLength.
 */
public final class AmfMetadataBuilder {
    ArrayList<byte[]> entries = new ArrayList<byte[]>();
    int totalLength = 0;

    public AmfMetadataBuilder() {
    }

    public AmfMetadataBuilder(AVOptions avOptions) {
        this();
        putNumberProperty("audiocodecid", 10);          //AAC
        putNumberProperty("audiodatarate", avOptions.mediacodecAACBitRate);
        putNumberProperty("audiosamplerate", avOptions.mediacodecAACSampleRate);
        // Only a channel config of 12 yields "true"; the flags are sent as AMF strings, not
        // booleans.
        putStringProperty("stereo", avOptions.audioRecoderChannelConfig == 12 ? "true" : "false");
        putNumberProperty("videocodecid", 7);           //AVC
        putStringProperty("canSeekToEnd", "false");
        putStringProperty("creationdate", Utils.getDateFormatString());
        putNumberProperty("videodatarate", avOptions.mediacdoecAVCBitRate);
        putNumberProperty("framerate", avOptions.mediacodecAVCFrameRate);
        putNumberProperty("width", avOptions.videoOutputWidth);
        putNumberProperty("height", avOptions.videoOutputHeight);
    }

    private void putNumberProperty(String str, int value) {
        // Marker 0 is an AMF0 number: 8 big-endian bytes of the IEEE double, so 10 becomes
        // 0x4024000000000000.
        addProperty(encodeString(str), (byte) 0, toBigEndian(Double.doubleToLongBits(value), 8));
    }

    private void putStringProperty(String str, String str1) {
        addProperty(encodeString(str), (byte) 2, encodeString(str1));
    }

    private void addProperty(byte[] bArr, byte b, byte[] bArr2) {
        // Each entry is the key's bytes, then one marker byte, then the value's bytes; totalLength
        // adds up every entry's size.
        byte[] bArr3 = new byte[(((bArr.length + 1) + bArr2.length))];
        System.arraycopy(bArr, 0, bArr3, 0, bArr.length);
        bArr3[bArr.length] = b;
        System.arraycopy(bArr2, 0, bArr3, bArr.length + 1, bArr2.length);
        this.entries.add(bArr3);
        this.totalLength = bArr3.length + this.totalLength;
    }

    byte[] buffer;
    int writePos;


    void writeByte(int i) {
        buffer[writePos] = (byte) i;
        writePos++;
    }

    void writeBytes(byte[] bArr) {
        System.arraycopy(bArr, 0, buffer, writePos, bArr.length);
        writePos += bArr.length;
    }

    byte[] encodeString(String str) {
        // Two-byte big-endian length prefix, then the characters; "width" gives 00 05 followed by
        // 5 bytes.
        byte[] bArr = new byte[(str.length() + 2)];
        System.arraycopy(toBigEndian((long) str.length(), 2), 0, bArr, 0, 2);
        System.arraycopy(str.getBytes(), 0, bArr, 2, str.length());
        return bArr;
    }

    /**
     * Writes the low i bytes of j with the most significant byte first; toBigEndian(10, 2) gives
     * {0x00, 0x0A}.
     */
    static byte[] toBigEndian(long j, int i) {
        byte[] bArr = new byte[i];
        for (int i2 = 0; i2 < i; i2++) {
            bArr[(i - 1) - i2] = (byte) ((int) ((j >> (i2 * 8)) & 255));
        }
        return bArr;
    }

    private static final byte[] zeroBytes = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
    /**
     * AMF0 object end: an empty key (00 00) followed by marker 9.
     */
    static final byte[] objectEndMarker = new byte[]{(byte) 0, (byte) 0, (byte) 9};
}
