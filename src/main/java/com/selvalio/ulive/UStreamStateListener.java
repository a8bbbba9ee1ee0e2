/*
 * Names the push's states and errors for a listener; each constant can carry a details string set
 * through a chainable details call and read back by getDetails, which LiveAnchorActivity shows.
 */
package com.selvalio.ulive;

/**
 * The push's states and errors, told on the main thread.
 */
public interface UStreamStateListener {

    void onStateChanged(State state, Object extra);

    void onStreamError(Error error, Object extra);

    enum State {
        PREPARING, PREPARED, CONNECTING, CONNECTED, START, STOP, NETWORK_BLOCK;

        /**
         * The text lives on the shared enum constant, so a later details call overwrites it for
         * every holder of that constant.
         */
        private String details;

        public State details(String details) {
            this.details = details;
            return this;
        }

        public String getDetails() {
            return details;
        }
    }

    enum Error {
        SIGNATRUE_FAILED, AUDIO_PREPARE_FAILED, VIDEO_PREPARE_FAILED, INVALID_STREAMING_URL, IOERROR, UNKNOWN;

        private String details;

        public Error details(String details) {
            this.details = details;
            return this;
        }

        public String getDetails() {
            return details;
        }

        public int enum2Int() {
            return ordinal();
        }

        public static Error int2Enum(int value) {
            // Codes 0 to 5 map back by ordinal; anything outside, e.g. -1 or 6, becomes UNKNOWN.
            return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
        }
    }
}
