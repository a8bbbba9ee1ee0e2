/*
 * Carries one error and its extra value to a UStreamStateListener when run. A null listener makes
 * run do nothing, and the fields are final, so the event can be posted and run later unchanged.
 */
package com.selvalio.ulive.av;

import com.selvalio.ulive.UStreamStateListener;

/**
 * Tells an error to the listener, run on the main thread.
 */
final class StreamErrorEvent implements Runnable {
    private final UStreamStateListener listener;
    private final UStreamStateListener.Error error;
    private final Object extra;

    StreamErrorEvent(UStreamStateListener listener, UStreamStateListener.Error error, Object extra) {
        this.listener = listener;
        this.error = error;
        this.extra = extra;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onStreamError(error, extra);
        }
    }
}
