package com.selvalio.ulive.packets.rtmp;

/**
 * Takes the encoded packets for the publisher.
 */
public interface RtmpCallback {
    void sendPacket(RtmpPacket packet, int metaDataLength);
}
