package com.selvalio.ulive;

/**
 * The network as the push sees it, told on the main thread.
 */
public interface UNetworkListener {

    void onNetworkStateChanged(State state, Object extra);

    enum State {
        DISCONNECT, RECONNECT, NETWORK_SPEED, PUBLISH_STREAMING_TIME;

        public int enum2Int() {
            return ordinal();
        }

        public static State int2Enum(int value) {
            return values()[value];
        }
    }
}
