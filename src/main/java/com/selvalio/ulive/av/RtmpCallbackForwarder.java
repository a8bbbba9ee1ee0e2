/*
 * Passes each packet produced for sending to the streamer's current RTMP publisher by queuing it
 * on that publisher's handler. Packets are dropped while the publisher or its handler is null, as
 * before prepare succeeds or after stop.
 */
package com.selvalio.ulive.av;

import com.selvalio.ulive.packets.rtmp.RtmpCallback;
import com.selvalio.ulive.packets.rtmp.RtmpPacket;
import com.selvalio.ulive.packets.rtmp.RtmpPublisher;

final class RtmpCallbackForwarder implements RtmpCallback {

    final StreamingController streamer;


    RtmpCallbackForwarder(StreamingController streamer) {
        this.streamer = streamer;
    }

    @Override
    public final void sendPacket(RtmpPacket packet, int metaDataLength) {
        if (this.streamer.rtmpPublisher != null) {
            RtmpPublisher publisher = this.streamer.rtmpPublisher;
            // This is the same lock prepare() holds while building the handler and stop() holds
            // while clearing its messages, so a packet is never queued on a half-built handler.
            synchronized (publisher.lock) {
                if (publisher.handler != null) {
                    publisher.handler.enqueue(packet, metaDataLength);
                }
            }
        }
    }
}
