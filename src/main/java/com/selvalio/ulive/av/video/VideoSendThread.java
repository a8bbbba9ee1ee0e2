/*
 * Drains encoded H.264 output from either a MediaCodec encoder or a native encoder and turns each
 * frame into an RTMP video packet of type 9 for the RtmpCallback. VideoEncoder.getEncoderType
 * picks the path on every loop pass: type 1 reads MediaCodec output buffers, and type 0 polls the
 * native encoder's queue. SPS and PPS are packed into an AVC decoder configuration record by
 * sendSpsPps and sent as a non-frame packet, on every output format change from MediaCodec and
 * only once from the native encoder. The loop runs until requestStop is called from another
 * thread.
 */
package com.selvalio.ulive.av.video;

import android.media.MediaCodec;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.helper.ByteArrayHelper;
import com.selvalio.ulive.packets.rtmp.RtmpCallback;
import com.selvalio.ulive.packets.rtmp.RtmpPacket;
import com.selvalio.ulive.packets.rtmp.header.RtmpHeaderWriter;

import java.nio.ByteBuffer;

public final class VideoSendThread extends Thread {
    private RtmpCallback packetSender;
    private VideoEncoder encoder;

    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;

    /**
     * Native path only: the latest SPS and PPS, each rewound to position 0 so sendSpsPps reads
     * them whole.
     */
    private ByteBuffer spsBuffer;
    private ByteBuffer ppsBuffer;
    private boolean configPending = false;
    private long baseTimeMs = 0;

    /**
     * Volatile so that requestStop, called from another thread, is seen by the loop condition.
     */
    private volatile boolean stopRequested = false;
    /**
     * Limits the native path to one configuration packet, even if the encoder emits SPS and PPS
     * again.
     */
    private boolean configSent = false;

    private static String logTag;


    public VideoSendThread(String name, VideoEncoder encoder, RtmpCallback packetSender) {
        super(name);
        logTag = "UEasyStreaming";

        this.encoder = encoder;
        this.packetSender = packetSender;

        this.bufferInfo = new MediaCodec.BufferInfo();
        this.baseTimeMs = 0;
    }

    @Override
    public final void run() {
        while (!stopRequested) {
            // Type 1 expects a MediaCodecEncoder and type 0 a NativeVideoEncoder; when the type
            // does not match the instance, that pass sends nothing.
            switch (VideoEncoder.getEncoderType()) {
                case 1: {
                    // MediaCodec encoder output
                    if(encoder instanceof VideoEncoder.NativeVideoEncoder) {
                        break;
                    }

                    this.codec = ((VideoEncoder.MediaCodecEncoder) encoder).codec;
                    // Waits at most 10000 µs, which is 10 ms, so the stop flag is checked again at
                    // least that often on this path.
                    int eobIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
                    switch (eobIndex) {
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            // csd-0 / csd-1 hold SPS and PPS, skip the 4-byte start code
                            ByteBuffer spsb = codec.getOutputFormat().getByteBuffer("csd-0");
                            spsb.position(4);
                            ByteBuffer ppsb = codec.getOutputFormat().getByteBuffer("csd-1");
                            ppsb.position(4);
                            // Timestamp 0 is used here, so the configuration always precedes the
                            // first frame in time.
                            sendSpsPps(0, spsb, ppsb);
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            // no output available yet
                            break;
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            L.d(logTag, "Video send thread -> MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED");
                            break;
                        default:
                            if (baseTimeMs == 0) {
                                baseTimeMs = bufferInfo.presentationTimeUs / 1000;
                            }

                            // Normal flow: get output encoded buffer, send packet.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size != 0) {
                                ByteBuffer realData = codec.getOutputBuffers()[eobIndex];
                                // Skips the 4-byte start code at the head of the data: offset 0
                                // with size 1004 leaves a 1000-byte NAL unit and a 1009-byte
                                // packet.
                                realData.position(bufferInfo.offset + 4);
                                realData.limit(bufferInfo.offset + bufferInfo.size);
                                long pts = bufferInfo.presentationTimeUs / 1000;
                                int realDataLength = realData.remaining();
                                // The first 9 bytes are left for
                                // RtmpHeaderWriter.writeVideoHeader, and the NAL unit is copied in
                                // from index 9.
                                byte[] finalBuff = new byte[realDataLength + 9];
                                realData.get(finalBuff, 9, realDataLength);

                                int frameType = finalBuff[9] & 0x1F;// NAL unit type, keyframe = 0x05 --> 5
                                RtmpHeaderWriter.writeVideoHeader(finalBuff, 0, false, frameType == 5, realDataLength);

                                // send to sender thread
                                RtmpPacket packet = new RtmpPacket();
                                packet.isFrame = true;
                                packet.droppable = true;
                                packet.data = finalBuff;
                                packet.size = finalBuff.length;
                                // Presentation time in milliseconds, truncated to int.
                                packet.timestamp = (int) pts;
                                packet.type = 9;
                                packet.nalType = frameType;

                                packetSender.sendPacket(packet, 6);
                            }

                            // Every output buffer is handed back, or the codec would run out of
                            // output buffers and stall.
                            codec.releaseOutputBuffer(eobIndex, false);
                            break;
                    }
                }
                break;
                case 0: {
                    // native encoder output
                    if (encoder instanceof VideoEncoder.MediaCodecEncoder) {
                        break;
                    }

                    VideoEncoder.NativeVideoEncoder nativeEncoder = (VideoEncoder.NativeVideoEncoder) encoder;
                    // A null result means nothing is ready; the loop polls again at once, with no
                    // wait.
                    VideoEncoder.AVBuffer avBuffer = nativeEncoder.nativeDequeue();

                    if (avBuffer != null) {
                        int buffer_type = avBuffer.type;
                        int size = avBuffer.size;
                        long ts = avBuffer.pts;
                        int off = avBuffer.offset;
                        byte[] data = avBuffer.data;

                        // 7 = SPS, 8 = PPS
                        if (buffer_type == 7 || buffer_type == 8) {
                            // SPS must arrive before the first PPS, since receiving the PPS sends
                            // both at once.
                            if (buffer_type == 7) {
                                spsBuffer = ByteBuffer.allocate(size);
                                spsBuffer.put(data, off, size);
                                spsBuffer.position(0);
                            } else {
                                ppsBuffer = ByteBuffer.allocate(size);
                                ppsBuffer.put(data, off, size);
                                ppsBuffer.position(0);

                                if (!configSent) {
                                    sendSpsPps(ts, spsBuffer, ppsBuffer);
                                    configSent = true;
                                }
                            }

                            // SPS and PPS units go out only inside the configuration packet, never
                            // as frames.
                            continue;
                        }

                        // Unlike the MediaCodec path, no start code is skipped, so the native data
                        // must begin directly with the NAL header byte read at index 9.
                        byte[] frame = new byte[size + 9];
                        System.arraycopy(data, off, frame, 9, size);

                        int frameType = frame[9] & 0x1f;

                        RtmpHeaderWriter.writeVideoHeader(frame, 0, false, frameType == 5, size);

                        RtmpPacket packet = new RtmpPacket();
                        packet.isFrame = true;
                        packet.droppable = true;
                        packet.data = frame;
                        packet.size = frame.length;
                        packet.timestamp = (int) ts;
                        packet.type = 9;
                        packet.nalType = frameType;
                        packetSender.sendPacket(packet, 6);
                    }
                }
                break;
            }
        }

        bufferInfo = null;
    }

    /**
     * Builds an AVC decoder configuration record: 8 bytes come before the SPS and 3 bytes before
     * the PPS, so an SPS of 10 bytes and a PPS of 4 bytes give 25 bytes, with the PPS count at
     * index 18, its length at 19 and 20, and the PPS at 21 to 24. Both buffers are read through
     * get, which moves their positions to their limits.
     */
    private void sendSpsPps(long timestamp, ByteBuffer spsBuff, ByteBuffer ppsBuff) {
        int spsSize = spsBuff.remaining();
        int ppsSize = ppsBuff.remaining();

        byte[] finalBuff = new byte[spsSize + 11 + ppsSize];
        spsBuff.get(finalBuff, 8, spsSize);
        ppsBuff.get(finalBuff, 8 + spsSize + 3, ppsSize);
        finalBuff[0] = 1;
        // Profile, compatibility and level are taken from SPS bytes 1 to 3, at buffer indices 9 to
        // 11, so the SPS must hold at least 4 bytes.
        finalBuff[1] = finalBuff[9];
        finalBuff[2] = finalBuff[10];
        finalBuff[3] = finalBuff[11];
        // 4-byte NALU length, 1 sps
        finalBuff[4] = (byte) 0xFF;
        finalBuff[5] = (byte) 0xE1;

        ByteArrayHelper.writeShort(finalBuff, 6, spsSize);

        // 1 pps
        finalBuff[8 + spsSize] = 0x01;
        ByteArrayHelper.writeShort(finalBuff, 8 + spsSize + 1, ppsSize);

        // 5 bytes are added in front for the video header, which writeVideoHeader writes with the
        // config flag set and as a keyframe.
        byte[] packetData = new byte[finalBuff.length + 5];
        RtmpHeaderWriter.writeVideoHeader(packetData, 0, true, true, finalBuff.length);
        System.arraycopy(finalBuff, 0, packetData, 5, finalBuff.length);

        RtmpPacket packet = new RtmpPacket();
        // Marked as not a frame and not set droppable, unlike frame packets.
        packet.isFrame = false;
        packet.data = packetData;
        packet.size = packetData.length;
        packet.timestamp = (int) timestamp;
        packet.type = 9;
        packet.nalType = 5;

        packetSender.sendPacket(packet, 6);
    }

    /**
     * The loop checks the flag only at the start of each pass, so it ends after the current
     * dequeue, which can wait up to 10 ms on the MediaCodec path.
     */
    public final void requestStop() {
        stopRequested = true;
        interrupt();
    }
}
