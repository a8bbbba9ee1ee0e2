/*
 * Sends an RTMP stream from one handler thread: PublisherHandler handles three message kinds, 1 to
 * open a LibrtmpClient connection and send the onMetaData payload, 2 to write one RtmpPacket, and
 * 3 to close. Producers call enqueue, which counts queued packets under countLock and drops
 * packets once the count passes maxCacheSize; the handler also drops droppable video P frames
 * while the backlog is high. Listener callbacks are posted to the main thread through
 * MainThreadExecutor, with listenerLock held while the listener is checked. The outer
 * RtmpPublisher reads its handler under lock, and start and stop remove stale messages and reset
 * the count before posting their own.
 */
package com.selvalio.ulive.packets.rtmp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.av.FrameRateCounter;
import com.selvalio.ulive.av.MainThreadExecutor;
import com.selvalio.ulive.av.RateCounter;

public final class RtmpPublisher {

    /**
     * When false, the per-packet drop and cache-size logs in the handler are skipped.
     */
    private static boolean mDebuggable = false;

    public interface PublisherListener {
        void onStarted(int retCode); //retCode: 0-succeed, 1-failed
        void onSendFailed();
        void onFrameDropped();
        void onStopped(int retCode);

        /**
         * Posted to the main thread after a failed write; if the listener is null, run does
         * nothing.
         */
        final class SendFailedNotifier implements Runnable {

            PublisherListener listener;
            int writeResult;

            public SendFailedNotifier(PublisherListener publisherListener, int writeResult) {
                this.listener = publisherListener;
                this.writeResult = writeResult;
            }

            @Override
            public final void run() {
                if (this.listener != null) {
                    this.listener.onSendFailed();
                }
            }
        }

        /**
         * Posted to the main thread by dropPacket, at most once per 5000 ms, to report dropped
         * frames.
         */
        final class CacheFullNotifier implements Runnable {

            PublisherListener listener;

            public CacheFullNotifier(PublisherListener publisherListener) {
                this.listener = publisherListener;
            }

            @Override
            public final void run() {
                if (this.listener != null) {
                    this.listener.onFrameDropped();
                }
            }
        }
    }

    public static final class PublisherHandler extends Handler {

        RateCounter audioRate;
        /**
         * The cap on queued packets; enqueue accepts a packet while pendingCount is at most this
         * value, so the count can reach maxCacheSize + 1.
         */
        int maxCacheSize;
        RateCounter videoRate;
        PublisherListener listener;
        /**
         * Time of the last CacheFullNotifier; because it starts at 0, the first drop always
         * notifies.
         */
        private long lastDropTime;
        private long rtmpHandle = 0;
        String ipAddress = null;
        /**
         * Counts only video packets that were written successfully; it is reset on each connect
         * and read by getSendRate.
         */
        FrameRateCounter sendStats;
        /**
         * Holds a PublisherState value: it starts IDLE, becomes CONNECTED only after open returns
         * a non-zero handle, and becomes CLOSED after a close.
         */
        private int state;
        final Object listenerLock;
        /**
         * Type-2 messages queued but not yet handled; enqueue, the type-2 handler, start and stop
         * change it only under countLock.
         */
        int pendingCount = 0;
        final Object countLock;
        private AmfMetadataBuilder metadataBuilder;
        private final Object queueLock;
        private int failedWrites = 0;
        /**
         * Set by every drop; while it is set and the backlog is below the threshold, droppable
         * non-key video packets keep being dropped until a key frame clears it.
         */
        private boolean dropPFrames = false;

        public PublisherHandler(int maxCacheSize, AmfMetadataBuilder amfMetadataBuilder, Looper looper) {
            super(looper);
            this.countLock = new Object();
            this.listenerLock = new Object();
            this.queueLock = new Object();
            this.videoRate = new RateCounter(3000);
            this.audioRate = new RateCounter(3000);
            this.sendStats = new FrameRateCounter();
            this.maxCacheSize = maxCacheSize;
            this.metadataBuilder = amfMetadataBuilder;
            this.state = PublisherState.IDLE;
        }

        /**
         * Returns the free fraction of the cache: with maxCacheSize 30 and pendingCount 12 it
         * gives 0.6. The clamp covers the count of maxCacheSize + 1 that enqueue allows, which
         * would otherwise give a negative ratio.
         */
        public final float getFreeCacheRatio() {
            float ratio;
            synchronized (this.countLock) {
                ratio = ((float) (this.maxCacheSize - this.pendingCount)) / this.maxCacheSize;
                if (ratio <= 0.0f) {
                    ratio = 0.0f;
                }
            }
            return ratio;
        }

        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // A connect request is ignored while already connected; from IDLE or CLOSED it
                    // opens a new connection.
                    if (this.state != PublisherState.CONNECTED) {
                        FrameRateCounter frameRateCounter = this.sendStats;
                        // Zeroes the frame counter so that the send rate of a new connection does
                        // not include frames from the previous one.
                        frameRateCounter.frameCount = 0;
                        frameRateCounter.fps = 0.0f;
                        frameRateCounter.lastTimeMillis = 0L;
                        String[] urls = (String[]) message.obj;
                        this.rtmpHandle = LibrtmpClient.open(urls[0], urls[1], true);
                        // A zero handle means the open failed (1), otherwise 0. The listener is
                        // told in both cases, but the state changes only on success.
                        int retCode = this.rtmpHandle == 0 ? 1 : 0;
                        if (retCode == 0) {
                            this.ipAddress = LibrtmpClient.getIpAddress(this.rtmpHandle);
                        }
                        synchronized (this.listenerLock) {
                            if (this.listener != null) {
                                MainThreadExecutor.getInstance().execute(new StartedNotifier(this, retCode));
                            }
                        }
                        if (this.rtmpHandle != 0) {
                            // AMF0 script data: "onMetaData" followed by an ECMA array of the collected properties
                            AmfMetadataBuilder builder = this.metadataBuilder;
                            // The 21 bytes cover the fixed parts: 1 string marker, 12 bytes for
                            // the encoded "onMetaData" (a 2-byte length plus 10 characters), 1
                            // ECMA array marker, a 4-byte entry count and the 3-byte end marker.
                            builder.buffer = new byte[(builder.totalLength + 21)];
                            builder.writePos = 0;
                            builder.writeByte(2);
                            builder.writeBytes(builder.encodeString("onMetaData"));
                            builder.writeByte(8);
                            builder.writeBytes(AmfMetadataBuilder.toBigEndian(builder.entries.size(), 4));
                            for (byte[] entry : builder.entries) {
                                builder.writeBytes(entry);
                            }
                            builder.writeBytes(AmfMetadataBuilder.objectEndMarker);
                            byte[] metadata = builder.buffer;
                            // Message type 18 is RTMP script data, sent at timestamp 0; the write
                            // result is only logged, and the state becomes CONNECTED whatever that
                            // result is.
                            L.d("RtmpPublisher", "LibrtmpClient prepare succeed = " + LibrtmpClient.write(this.rtmpHandle, metadata, metadata.length, 18, 0));
                            this.state = PublisherState.CONNECTED;
                            return;
                        }
                        return;
                    }
                    return;
                case 2:
                    synchronized (this.countLock) {
                        // The count drops even when not connected, so packets queued before a
                        // connect or after a close still free their slot.
                        this.pendingCount--;
                    }
                    if (this.state == PublisherState.CONNECTED) {
                        RtmpPacket rtmpPacket = (RtmpPacket) message.obj;
                        // The threshold uses integer division: with maxCacheSize 30, a backlog of
                        // 20 or more drops each droppable video packet that is not a key frame,
                        // while audio and key frames are still written.
                        if (this.pendingCount >= ((this.maxCacheSize * 2) / 3)) {
                            if (rtmpPacket.type == 9 && rtmpPacket.droppable && !rtmpPacket.isKeyFrame()) {
                                this.dropPFrames = true;
                                if (mDebuggable) {
                                    L.e("RtmpPublisher", "drop video frame as cache size >  2/3 & frame is p frame.");
                                }
                                dropPacket(rtmpPacket);
                                return;
                            }
                        } else {
                            // Below the threshold, once a drop has happened, later droppable
                            // non-key video packets are skipped until a key frame arrives, because
                            // P frames depend on frames that were already discarded; that key
                            // frame clears the flag and is written.
                            if (rtmpPacket.droppable && rtmpPacket.type == 9 && this.dropPFrames) {
                                if (rtmpPacket.isKeyFrame()) {
                                    this.dropPFrames = false;
                                    if (mDebuggable) {
                                        L.e("RtmpPublisher", "drop video frame is i frame.");
                                    }
                                } else if (mDebuggable) {
                                    L.e("RtmpPublisher", "drop video frame is p frame.");
                                    dropPacket(rtmpPacket);
                                    return;
                                } else {
                                    dropPacket(rtmpPacket);
                                    return;
                                }
                            }
                            if (mDebuggable) {
                                L.e("RtmpPublisher", "rtmp packet cache number = " + this.pendingCount);
                            }
                        }
                        // Type 9 is RTMP video; the packet's own timestamp is passed through
                        // unchanged.
                        int write = LibrtmpClient.write(this.rtmpHandle, rtmpPacket.data, rtmpPacket.data.length, rtmpPacket.type, rtmpPacket.timestamp);
                        // A result of 0 counts as success and resets failedWrites. Only a failed
                        // write posts a SendFailedNotifier, carrying the write result.
                        if (write == 0) {
                            this.failedWrites = 0;
                            if (rtmpPacket.type == 9) {
                                this.videoRate.addSample(rtmpPacket.size);
                                this.sendStats.countFrame();
                                return;
                            }
                            this.audioRate.addSample(rtmpPacket.size);
                            return;
                        }
                        // failedWrites counts consecutive failed writes; a successful write or a
                        // close resets it.
                        this.failedWrites++;
                        synchronized (this.listenerLock) {
                            if (this.listener != null) {
                                MainThreadExecutor.getInstance().execute(new PublisherListener.SendFailedNotifier(this.listener, write));
                                return;
                            }
                            return;
                        }
                    }
                    return;
                case 3:
                    // Closing is skipped when the state is already CLOSED or no connection was
                    // opened. The close result goes to the StoppedNotifier posted to the main
                    // thread.
                    if (this.state != PublisherState.CLOSED && this.rtmpHandle != 0) {
                        this.failedWrites = 0;
                        int close = LibrtmpClient.close(this.rtmpHandle);
                        this.ipAddress = null;
                        synchronized (this.listenerLock) {
                            if (this.listener != null) {
                                MainThreadExecutor.getInstance().execute(new StoppedNotifier(this, close));
                            }
                        }
                        this.state = PublisherState.CLOSED;
                        return;
                    } else {
                        return;
                    }
            }
        }

        /**
         * Called from producer threads. Sending the message and raising the count in one countLock
         * block keeps pendingCount in step with the queued type-2 messages, which start and stop
         * rely on when they remove them. Once the count exceeds maxCacheSize, the packet is
         * dropped instead.
         */
        public final void enqueue(RtmpPacket rtmpPacket, int metaDataLength) {
            synchronized (this.countLock) {
                if (this.pendingCount <= this.maxCacheSize) {
                    sendMessage(obtainMessage(2, metaDataLength, 0, rtmpPacket));
                    this.pendingCount++;
                } else {
                    dropPacket(rtmpPacket);
                }
            }
        }

        void dropPacket(RtmpPacket packet) {
            // Any drop, including a full-queue drop from enqueue, sets dropPFrames, so the handler
            // then skips P frames until the next key frame.
            this.dropPFrames = true;
            if (packet.type == 9 && mDebuggable) {
                L.e("RtmpPublisher", "drop video frame as cache size > max length frame && is i frame:" + packet.isKeyFrame());
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Limits CacheFullNotifier to once per 5000 ms, however many packets are dropped in
            // that time.
            if (currentTimeMillis - this.lastDropTime > 5000) {
                synchronized (this.listenerLock) {
                    if (this.listener != null) {
                        MainThreadExecutor.getInstance().execute(new PublisherListener.CacheFullNotifier(this.listener));
                    }
                }
                this.lastDropTime = currentTimeMillis;
            }
            if (mDebuggable) {
                L.e("RtmpPublisher", "cache queue is full, drop frame type = " + packet.type + ", len = " + this.pendingCount + ", queue max len = " + this.maxCacheSize);
            }
        }

        /**
         * Every notification path reads the listener under the same listenerLock; setting null
         * stops later callbacks from being posted.
         */
        public final void setListener(PublisherListener publisherListener) {
            synchronized (this.listenerLock) {
                this.listener = publisherListener;
            }
        }

        /**
         * Plain int constants for the handler's state field.
         */
        private static final class PublisherState {
            public static final int IDLE = 1;
            public static final int CONNECTED = 2;
            public static final int CLOSED = 3;
        }
    }


    /**
     * The methods below read handler only under lock; while it is null, the getters return null or
     * 0, and start and stop do nothing.
     */
    public HandlerThread thread;
    public PublisherHandler handler;
    public final Object lock = new Object();

    public final String getIpAddress() {
        synchronized (this.lock) {
            return this.handler == null ? null : this.handler.ipAddress;
        }
    }
    /**
     * Frames per second of video packets written successfully, or 0 when there is no handler.
     */
    public final float getSendRate() {
        synchronized (this.lock) {
            return this.handler == null ? 0.0f : this.handler.sendStats.getFps();
        }
    }
    public final float getFreeCacheRatio() {
        synchronized (this.lock) {
            return this.handler == null ? 0.0f : this.handler.getFreeCacheRatio();
        }
    }
    /**
     * Removes any pending connect so that only the newest URLs are used. Queued packets are
     * removed and the count is reset in one countLock block so the two stay in step. The connect
     * message carries rtmpUrl and tcUrl in that order.
     */
    public final void start(String rtmpUrl, String tcUrl) {
        synchronized (this.lock) {
            if (this.handler != null) {
                PublisherHandler publisherHandler = this.handler;
                publisherHandler.removeMessages(1);
                synchronized (publisherHandler.countLock) {
                    publisherHandler.removeMessages(2);
                    publisherHandler.pendingCount = 0;
                }
                publisherHandler.sendMessage(publisherHandler.obtainMessage(1, new String[]{rtmpUrl, tcUrl}));
            }
        }
    }

    /**
     * Discards pending closes and queued packets before posting a single close, so the close does
     * not wait behind the backlog.
     */
    public final void stop() {
        synchronized (this.lock) {
            if (this.handler != null) {
                PublisherHandler publisherHandler = this.handler;
                publisherHandler.removeMessages(3);
                synchronized (publisherHandler.countLock) {
                    publisherHandler.removeMessages(2);
                    publisherHandler.pendingCount = 0;
                }
                publisherHandler.sendEmptyMessage(3);
            }
        }
    }
    public final int getByteRate() {
        int byteRate = 0;
        synchronized (this.lock) {
            if (this.handler != null) {
                // The sum of the video and audio byte rates; 0 while there is no handler.
                byteRate = this.handler.videoRate.computeRate() + this.handler.audioRate.computeRate();
            }
        }
        return byteRate;
    }
}
