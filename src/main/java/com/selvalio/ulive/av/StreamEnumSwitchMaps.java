/*
 * Maps listener enum constants to small fixed case numbers through arrays indexed by ordinal. A
 * switch on these numbers therefore stays correct even if the enums' constants are reordered. Each
 * array is sized from its enum's values() and filled in the static initializer. A constant missing
 * at run time throws NoSuchFieldError, which is caught so the other entries still load. Any
 * constant that is missing or not listed keeps the value 0, which no listed constant is given.
 */
package com.selvalio.ulive.av;

import com.selvalio.ulive.UNetworkListener;
import com.selvalio.ulive.UStreamStateListener;

// Ordinal lookup tables used by switches over the listener enums.
final class StreamEnumSwitchMaps {
    /**
     * Sizing from values().length makes every ordinal of the enum a valid index.
     */
    static final int[] streamStateMap = new int[UStreamStateListener.State.values().length];
    static final int[] streamErrorMap;
    static final int[] networkStateMap;

    static {
        try {
            // Example: if PREPARING has ordinal 0, slot 0 gets 1, and a switch on
            // streamStateMap[state.ordinal()] then reaches case 1.
            streamStateMap[UStreamStateListener.State.PREPARING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            streamStateMap[UStreamStateListener.State.PREPARED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            streamStateMap[UStreamStateListener.State.CONNECTING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            streamStateMap[UStreamStateListener.State.CONNECTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            streamStateMap[UStreamStateListener.State.START.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Constants not listed here, such as NETWORK_BLOCK, which StreamingController sends, keep
        // the value 0.
        try {
            streamStateMap[UStreamStateListener.State.STOP.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Each try block guards a single constant, so one missing constant cannot leave the
        // entries after it unset.
        streamErrorMap = new int[UStreamStateListener.Error.values().length];
        try {
            streamErrorMap[UStreamStateListener.Error.SIGNATRUE_FAILED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            streamErrorMap[UStreamStateListener.Error.AUDIO_PREPARE_FAILED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            streamErrorMap[UStreamStateListener.Error.VIDEO_PREPARE_FAILED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            streamErrorMap[UStreamStateListener.Error.INVALID_STREAMING_URL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            streamErrorMap[UStreamStateListener.Error.IOERROR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            streamErrorMap[UStreamStateListener.Error.UNKNOWN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        networkStateMap = new int[UNetworkListener.State.values().length];
        try {
            networkStateMap[UNetworkListener.State.DISCONNECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            networkStateMap[UNetworkListener.State.RECONNECT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            networkStateMap[UNetworkListener.State.NETWORK_SPEED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            networkStateMap[UNetworkListener.State.PUBLISH_STREAMING_TIME.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
