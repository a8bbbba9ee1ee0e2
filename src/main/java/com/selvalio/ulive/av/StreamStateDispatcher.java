/*
 * Relays controller stream events to the caller's UStreamStateListener after internal side
 * effects: CONNECTED posts a stats report to the worker thread, and START and STOP turn the media
 * controller's monitoring and reporting on or off. Errors first stop any active stream and halt
 * monitoring, then reach the caller unless filtered out.
 */
package com.selvalio.ulive.av;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.UStreamStateListener;

@SuppressWarnings("unused")
final class StreamStateDispatcher implements UStreamStateListener {
    final EasyStreamingImpl owner;

    StreamStateDispatcher(EasyStreamingImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(State state, Object extra) {
        switch (state) {
            case PREPARING:
                L.d(EasyStreamingImpl.TAG, "stream preparing.");
                break;
            case PREPARED:
                L.d(EasyStreamingImpl.TAG, "stream prepared.");
                break;
            case CONNECTING:
                L.d(EasyStreamingImpl.TAG, "stream connecting.");
                break;
            case CONNECTED:
                L.d(EasyStreamingImpl.TAG, "stream connected.");
                if (owner.workHandler != null) {
                    owner.workHandler.post(owner.new StatsReportTask());
                }
                break;
            case START:
                L.d(EasyStreamingImpl.TAG, "stream start.");
                if (owner.mediaController != null) {
                    owner.mediaController.startMonitoring();
                    owner.mediaController.startReporting();
                }
                break;
            case STOP:
                L.d(EasyStreamingImpl.TAG, "stream stop.");
                if (owner.mediaController != null) {
                    owner.mediaController.stopMonitoring();
                    owner.mediaController.stopReporting();
                }
                break;
            default:
                break;
        }

        // Every state, handled or not, is forwarded once the internal work is done.
        if (owner.stateListener != null) {
            owner.stateListener.onStateChanged(state, extra);
        }
    }

    @Override
    public void onStreamError(Error error, Object extra) {
        L.e(EasyStreamingImpl.TAG, "stream error msg = " + error + ", extra = " + extra);

        switch (error) {
            default:
                break;
        }

        // An error while streaming stops the stream through the owner, the same path a caller's
        // stopRecording takes.
        if (owner.isRecording()) {
            owner.stopRecording();
        }

        // Monitoring and reporting are stopped even when nothing was streaming.
        if (owner.mediaController != null) {
            owner.mediaController.stopMonitoring();
            owner.mediaController.stopReporting();
        }

        if (owner.stateListener != null) {
            boolean needFilter = false;

            switch (error) {
                case IOERROR:
                    // -1003 is a failed stop, which the listener is not told of
                    if (extra != null) {
                        if ((int) extra == -1003) {
                            needFilter = true;
                        }
                    }
            }

            if (!needFilter) {
                owner.stateListener.onStreamError(error, extra);
            }
        }
    }
}
