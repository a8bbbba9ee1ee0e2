/*
 * Runnable that reports the result of closing the connection to the publisher's current listener.
 */
package com.selvalio.ulive.packets.rtmp;

/**
 * Tells the publisher's listener that the connection closed, with close's result.
 */
final class StoppedNotifier implements Runnable {
    private final RtmpPublisher.PublisherHandler handler;
    private final int retCode;

    StoppedNotifier(RtmpPublisher.PublisherHandler handler, int retCode) {
        this.handler = handler;
        this.retCode = retCode;
    }

    @Override
    public void run() {
        // The listener is checked and called under the handler's listenerLock; if it is null, the
        // run does nothing.
        synchronized (handler.listenerLock) {
            if (handler.listener != null) {
                handler.listener.onStopped(retCode);
            }
        }
    }
}
