/*
 * Carries one state and its extra value to a UStreamStateListener when run. A null listener makes
 * run do nothing, and the fields are final, so the event can be posted and run later unchanged.
 */
package com.selvalio.ulive.av;

import com.selvalio.ulive.UStreamStateListener;

/**
 * Tells a state to the listener, run on the main thread.
 */
final class StreamStateEvent implements Runnable {
    private final UStreamStateListener listener;
    private final UStreamStateListener.State state;
    private final Object extra;

    StreamStateEvent(UStreamStateListener listener, UStreamStateListener.State state, Object extra) {
        this.listener = listener;
        this.state = state;
        this.extra = extra;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onStateChanged(state, extra);
        }
    }
}
