package com.selvalio.ulive.access;

/**
 * Watches the network and the publish for a streamer: speed and publish time reports, and
 * connectivity changes. The streamer's names for the watches map onto the watch dog's.
 */
public interface MediaController {

    void enableSpeedWatch();

    void disableSpeedWatch();

    void enablePublishWatch();

    void disablePublishWatch();

    void startWatch();

    void disableAllWatch();

    void release();

    default void register() {
        startWatch();
    }

    default void unregister() {
        disableAllWatch();
    }

    default void startMonitoring() {
        enableSpeedWatch();
    }

    default void stopMonitoring() {
        disableSpeedWatch();
    }

    default void startReporting() {
        enablePublishWatch();
    }

    default void stopReporting() {
        disablePublishWatch();
    }
}
