/*
 * Runnable that reports the outcome of an open to the publisher's current listener.
 */
package com.selvalio.ulive.packets.rtmp;

/**
 * Tells the publisher's listener that opening ended: 0 succeeded, 1 failed.
 */
final class StartedNotifier implements Runnable {
    private final RtmpPublisher.PublisherHandler handler;
    private final int retCode;

    StartedNotifier(RtmpPublisher.PublisherHandler handler, int retCode) {
        this.handler = handler;
        this.retCode = retCode;
    }

    @Override
    public void run() {
        // The listener is checked and called under the handler's listenerLock; if it is null, the
        // run does nothing.
        synchronized (handler.listenerLock) {
            if (handler.listener != null) {
                handler.listener.onStarted(retCode);
            }
        }
    }
}
