/*
 * Records PCM audio from AudioRecord on a background thread and copies each read into the next
 * free slot of AudioCore's ring of buffers. It then posts a message with what 1 and the slot index
 * to the core's audio handler. Callers go through prepare, then start, then stop, then release;
 * the lock serializes these four so none interleave. The audio filter is swapped under the core's
 * filterLock, separate from that lock.
 */
package com.selvalio.ulive.av;

import android.media.AudioRecord;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.av.audio.AudioCore;
import com.selvalio.ulive.filter.UAudioCPUFilter;
import com.selvalio.ulive.packets.rtmp.RtmpCallback;

public final class AudioCapture {
    private static final String tag = "UEasyStreaming";
    /**
     * Taken by prepare, start, stop and release; the read thread never takes it.
     */
    private final Object        lock          = new Object();

    private AudioRecord         audioRecord;

    /**
     * Replaced by a new AudioCore on every prepare; the read thread copies the reference before
     * use.
     */
    AudioCore audioCore;

    private AudioReadThread     captureThread;
    AVOptions                   options;

    /**
     * Sized to audioRecoderBufferSize in prepare, so each read fills at most that many bytes.
     */
    private byte[]              buffer;


    final class AudioReadThread extends Thread {
        /**
         * Volatile so the false written by stop on another thread is seen by the loop.
         */
        volatile boolean running = true;
        AudioReadThread() { this.running = true; }
        @Override
        public final void run() {
            while (running) {
                int len = 0;
                if (audioRecord != null) {
                    // If audioRecord is null, len stays 0 and the loop spins without doing any
                    // work.
                    len = audioRecord.read(buffer, 0, buffer.length);
                }
                // running is checked again after the blocking read, so data that arrives after
                // stop began is dropped.
                if (running && audioCore != null && len > 0) {
                    AudioCore core = audioCore;
                    // Ring index wraps: with lastAudioQueueIndex 4 and five slots, (4 + 1) % 5
                    // gives slot 0.
                    int targetIndex = (core.lastAudioQueueIndex + 1) % core.audioBuffers.length;
                    // The slot is written only after the consumer has marked it ready again;
                    // otherwise this read is discarded and the index does not advance.
                    if (core.audioBuffers[targetIndex].isReadyToFill) {
                        System.arraycopy(buffer, 0, core.audioBuffers[targetIndex].data, 0, core.options.audioRecoderBufferSize);
                        // The slot is marked full and the index moved before the message is sent,
                        // so the handler never sees a slot that is still being written.
                        core.audioBuffers[targetIndex].isReadyToFill = false;
                        core.lastAudioQueueIndex = targetIndex;
                        // hand the filled slot over to the audio handler
                        core.audioHandler.sendMessage(core.audioHandler.obtainMessage(1, targetIndex, 0));
                    } else {
                        L.d(AudioCore.TAG, "queueAudio abandon & targetIndex" + targetIndex);
                    }
                }
            }
        }
    }

    /**
     * Only stores the options; no recorder or core exists until prepare.
     */
    public AudioCapture(AVOptions options) {
        this.options = options;
    }

    /**
     * Returns false when AudioCore fails to prepare or the recorder does not reach
     * STATE_INITIALIZED (the microphone is busy or not allowed).
     */
    public final boolean prepare() {
        synchronized (lock) {
            audioCore = new AudioCore(options);
            if (!audioCore.prepare()) {
                return false;
            }

            // The recorder's internal buffer is five times the platform minimum; for example, a
            // minimum of 3584 bytes gives 17920.
            final int minBufferSize = AudioRecord.getMinBufferSize(options.audioRecoderSampleRate, options.audioRecoderChannelConfig, options.audioRecoderFormat);        
            final int MAX_AUDIO = 5;
            // always records from the default audio source
            audioRecord = new AudioRecord(0, options.audioRecoderSampleRate, options.audioRecoderChannelConfig, options.audioRecoderFormat, minBufferSize * MAX_AUDIO);        
            buffer = new byte[options.audioRecoderBufferSize];

            // A recorder that failed to initialize makes prepare return false even though
            // audioCore has already been prepared.
            if (AudioRecord.STATE_INITIALIZED != audioRecord.getState()) {
                L.e(tag, "audio prepare failed state != AudioRecord.STATE_INITIALIZED");
                return false;
            } else {
                // A failure here is only logged, and prepare still returns true.
                if (AudioRecord.SUCCESS != audioRecord.setPositionNotificationPeriod(options.audioRecoderSliceSize)) {
                    L.e(tag, "AudioRecord.SUCCESS != audioRecord.setPositionNotificationPeriod(" + options.audioRecoderSliceSize + ")");
                }
            }            
            return true;
        }
    }

    /**
     * Needs a prior successful prepare, since audioCore and audioRecord are used without null
     * checks. Recording and the read thread start only if the core started.
     */
    public final boolean start(RtmpCallback callback) {
        synchronized (lock) {
            if (audioCore.start(callback)) {
                audioRecord.startRecording();
                captureThread = new AudioReadThread();
                captureThread.start();
                return true;
            }
            return false;
        }
    }

    /**
     * Order matters: the reader stops first so no new slots are filled, then pending handler
     * messages are dropped. After that the handler and core threads are joined, the encoder is
     * released, and the recorder is stopped last.
     */
    public final boolean stop() {
        synchronized (lock) {
            if (captureThread != null) {
                captureThread.running = false;
                try {
                    // Waits for the current blocking read to return; an interrupt here is
                    // swallowed.
                    captureThread.join();
                } catch (InterruptedException ie) {

                }
            }

            if (audioCore != null) {
                AudioCore core = audioCore;
                synchronized (core.lock) {
                    if (core.audioHandler != null) {
                        // A null token removes every pending message and callback, so queued slot
                        // indices are never processed.
                        core.audioHandler.removeCallbacksAndMessages(null);
                    }
                    try {
                        if (core.handlerThread != null) {
                            core.handlerThread.quit();
                            core.handlerThread.join();
                        }
                        if (core.coreThread != null) {
                            // shouldQuit is set before interrupt so the woken thread sees it and
                            // exits before join.
                            core.coreThread.shouldQuit = true;
                            core.coreThread.interrupt();
                            core.coreThread.join();
                        }
                    } catch (InterruptedException ie) {
                        L.w(AudioCore.TAG, "AudioCore handle thread ->", ie);
                    }
                    if (core.audioEncoder != null) {
                        core.audioEncoder.stop();
                        core.audioEncoder.release();
                        core.audioEncoder = null;
                    }
                }
            }

            captureThread = null;
            if (audioRecord != null) {
                audioRecord.stop();
            }
            return true;
        }
    }

    /**
     * Releases only the recorder; call it after stop, because the core was already torn down
     * there.
     */
    public final boolean release() {
        synchronized (lock) {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            return true;
        }
    }

    /**
     * Destroys the old filter before installing and initializing the new one. If called before
     * prepare, core is null and the resulting exception is caught and logged.
     */
    public final void setAudioFilter(UAudioCPUFilter audioFilter) {
        AudioCore core = audioCore;
        try {
            if (core.filterLock != null) {
                core.filterLock.lock();
            }
            if (core.audioFilter != null) {
                core.audioFilter.onDestroy();
            }
            core.audioFilter = audioFilter;
            if (core.audioFilter != null) {
                // The filter is initialized with the same byte size each slot holds.
                core.audioFilter.onInit(core.options.audioRecoderBufferSize);
            }
            if (core.filterLock != null) {
                core.filterLock.unlock();
            }
        } catch (Exception e) {
            L.e(AudioCore.TAG, "setAudioFilter failed -> " + e.toString());
            // Unlocks only if this thread still holds the lock, so a failure before lock() does
            // not cause a second exception.
            if (core != null && core.filterLock != null && core.filterLock.isHeldByCurrentThread()) {
                core.filterLock.unlock();
            }
        }
    }

    /**
     * Unlocks filterLock; if the calling thread does not hold it, the lock throws and the error is
     * only logged.
     */
    public final void releaseAudioFilter() {
        AudioCore core = audioCore;
        try {
            if (core.filterLock != null) {
                core.filterLock.unlock();
            }
        } catch (Exception e) {
            L.w(AudioCore.TAG, "releaseAudioFilter faield -> " + e.toString());
        }
    }
}
