package com.selvalio.ulive.packets.rtmp;

/**
 * One RTMP message body: type 8 audio, 9 video, 18 data; timestamp in ms.
 */
public class RtmpPacket {
    public boolean isFrame;
    /** a video frame the publisher may drop when its queue is long */
    public boolean droppable;
    public byte[] data;
    public int size;
    public int timestamp;
    public int type;
    public int nalType;

    public boolean isKeyFrame() {
        return type == 9 && nalType == 5;
    }
}
