/*
 * Runs camera frames through a CPU filter, crop and scale step before encoding and preview.
 * prepare makes the frame slots, the output buffer and a handler thread, and a message with what 1
 * and a slot index in arg1 makes that thread process the slot. process throttles by frame rate,
 * filters in place, scales into the shared output array, passes it to the encoder while streaming,
 * and converts it to a bitmap for the preview or a one-shot screenshot. Almost all state is
 * guarded by lock, and the filter by its own filterLock.
 */
package com.selvalio.ulive.av.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.UScreenShotListener;
import com.selvalio.ulive.av.AVOptions;
import com.selvalio.ulive.filter.UVideoCPUFilter;
import com.selvalio.ulive.packets.rtmp.RtmpCallback;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The CPU path: CpuPreviewCallback rotates each camera frame into a free slot; the work thread
 * filters it, crops and scales it to the output size (mirrored for a flipped front camera), hands
 * it to the encoder while streaming and draws it on the preview.
 */
public final class CpuVideoPipeline extends VideoPipeline {
    public static final String TAG = "CpuVideoPipeline";

    public final Object lock = new Object();
    /**
     * prepare resets this to the first slot.
     */
    public int writeIndex;
    public FrameBuffer[] frameBuffers;
    /**
     * Index 0 selects the back camera's rotation and no mirroring; any other value uses the front
     * camera's rotation and flip setting.
     */
    public int cameraIndex;
    public final AVOptions options;
    public Handler handler;

    private HandlerThread thread;
    private final ReentrantLock filterLock = new ReentrantLock();
    private UVideoCPUFilter filter;
    private VideoEncoder encoder;
    private VideoSendThread sendThread;
    private RtmpCallback callback;
    /**
     * This one NV12 buffer of the output size is rewritten for every frame and read by the encoder
     * and by toBitmap, so only the handler thread may write it.
     */
    private byte[] output;
    /**
     * This is the zero point for frame timestamps, set by startStreaming.
     */
    private long startMs;
    private long lastFrameMs;
    /**
     * The minimum gap in ms between processed frames; 0 turns throttling off.
     */
    private int frameIntervalMs;
    /**
     * Counts frames queued to the encoder in the current window of at least one second;
     * countEncoded turns it into encodeRate.
     */
    private int encodedInSecond;
    private long secondStartMs;
    private float encodeRate;

    private Surface previewSurface;
    private int previewWidth;
    private int previewHeight;
    private UScreenShotListener screenShotListener;

    /** One camera frame: free once the work thread is done with it. */
    public static final class FrameBuffer {
        /**
         * A slot is reused only when this flag is true; process sets it back in its finally block
         * and flush sets it for every slot.
         */
        public boolean free = true;
        public final byte[] data;

        FrameBuffer(int size) {
            data = new byte[size];
        }
    }

    public CpuVideoPipeline(AVOptions options) {
        this.options = options;
    }

    @Override
    public boolean prepare() {
        synchronized (lock) {
            // At least two slots are always made, even if the options ask for fewer.
            frameBuffers = new FrameBuffer[Math.max(2, options.videoBufferQueueNum)];
            for (int i = 0; i < frameBuffers.length; i++) {
                // Each slot holds one NV12 frame, which is 1.5 bytes per pixel. For example,
                // 1280x720 needs 1382400 bytes.
                frameBuffers[i] = new FrameBuffer(options.videoCaptureWidth * options.videoCaptureHeight * 3 / 2);
            }
            writeIndex = 0;
            output = new byte[options.videoOutputWidth * options.videoOutputHeight * 3 / 2];
            setFrameRate(options.videoFPS);
            thread = new HandlerThread("CpuVideoPipeline");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Only what 1 is handled, and arg1 must be a slot index.
                    if (msg.what == 1) {
                        process(msg.arg1);
                    }
                }
            };
            return true;
        }
    }

    private void process(int index) {
        FrameBuffer frame = frameBuffers[index];
        try {
            long now = System.nanoTime() / 1000000;
            // With 30 fps the interval is 33 ms, so a frame arriving 20 ms after the last one kept
            // is skipped. The finally block still frees its slot.
            if (now - lastFrameMs < frameIntervalMs) {
                return;
            }
            lastFrameMs = now;
            int rotate = cameraIndex == 0 ? options.backCameraRotation : options.frontCameraRotation;
            // At 90 or 270 degrees the frame is taken as upright, so the width and height swap.
            // For example, a 1280x720 capture becomes 720 wide and 1280 high.
            boolean turned = rotate == 90 || rotate == 270;
            int width = turned ? options.videoCaptureHeight : options.videoCaptureWidth;
            int height = turned ? options.videoCaptureWidth : options.videoCaptureHeight;
            // The filter is applied in place under filterLock, so acquireVideoCPUFilter callers
            // and this step never use the filter at the same time.
            filterLock.lock();
            try {
                if (filter != null) {
                    filter.onProcess(frame.data, width, height);
                }
            } finally {
                filterLock.unlock();
            }
            // Mirroring is done only for the front camera, and only when isFrontCameraNeedFlip is
            // set.
            scale(frame.data, width, height, cameraIndex != 0 && options.isFrontCameraNeedFlip);
            boolean shown;
            synchronized (lock) {
                // The pts is in microseconds since startStreaming. A frame the encoder had no room
                // for is not counted in the encode rate.
                if (encoder != null && encoder.encode(output, (now - startMs) * 1000)) {
                    countEncoded(now);
                }
                // The flag is read under the lock, because the preview surface and the screenshot
                // listener are changed by other threads.
                shown = previewSurface != null || screenShotListener != null;
            }
            if (shown) {
                // converted outside the lock, which the camera's frame callback waits on
                Bitmap bitmap = toBitmap();
                // show runs under the lock again, and it checks both fields anew, since the
                // surface may have been released while the bitmap was being built.
                synchronized (lock) {
                    show(bitmap);
                }
            }
        } catch (RuntimeException e) {
            L.w(TAG, "video frame dropped -> " + e);
        } finally {
            // The slot is freed under lock, the same lock getQueuedFrames and flush use to read
            // the flags.
            synchronized (lock) {
                frame.free = true;
            }
        }
    }

    /**
     * Crops the NV12 frame by cropRatio (positive trims top and bottom, negative the sides) and
     * scales what is left to the output size, nearest pixel.
     */
    private void scale(byte[] src, int width, int height, boolean mirror) {
        // Crop sizes are rounded down to even numbers so the crop stays on the 2x2 chroma grid.
        // For example, cropRatio 0.1 on height 720 gives cropY 72, leaving 576 rows.
        int cropX = options.cropRatio < 0 ? (int) (-options.cropRatio * width) & ~1 : 0;
        int cropY = options.cropRatio > 0 ? (int) (options.cropRatio * height) & ~1 : 0;
        int srcW = width - 2 * cropX;
        int srcH = height - 2 * cropY;
        int outW = options.videoOutputWidth;
        int outH = options.videoOutputHeight;
        for (int y = 0; y < outH; y++) {
            // This is nearest-row sampling: with no crop, height 720 and outH 360, output row y
            // reads source row 2y.
            int sy = cropY + y * srcH / outH;
            for (int x = 0; x < outW; x++) {
                int ox = mirror ? outW - 1 - x : x;
                // When mirrored, a source column is written at outW-1-x, so each row is reversed
                // while it is scaled.
                output[y * outW + ox] = src[sy * width + cropX + x * srcW / outW];
            }
        }
        int frame = width * height;
        int outFrame = outW * outH;
        // The interleaved UV plane has half the rows, and each output row of it holds outW/2
        // pairs, which is outW bytes.
        for (int y = 0; y < outH / 2; y++) {
            // This maps the output chroma row to a luma row and halves it to get the source UV
            // row.
            int sy = (cropY + y * 2 * srcH / outH) / 2;
            for (int x = 0; x < outW / 2; x++) {
                int ox = mirror ? outW / 2 - 1 - x : x;
                // The source UV plane starts at width*height. The column is made even so from
                // always points at the first byte of a pair.
                int from = frame + sy * width + ((cropX + x * 2 * srcW / outW) & ~1);
                output[outFrame + y * outW + ox * 2] = src[from];
                output[outFrame + y * outW + ox * 2 + 1] = src[from + 1];
            }
        }
    }

    /**
     * Converts the output NV12 to an ARGB bitmap, one pixel at a time. Each 2x2 block of pixels
     * shares one UV pair.
     */
    private Bitmap toBitmap() {
        int w = options.videoOutputWidth;
        int h = options.videoOutputHeight;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The even byte of the pair is taken as U and the odd byte as V, each centred on
                // 128.
                int c = (output[w * h + (y / 2) * w + (x & ~1)] & 0xff) - 128;
                int d = (output[w * h + (y / 2) * w + (x & ~1) + 1] & 0xff) - 128;
                int l = output[y * w + x] & 0xff;
                // These are full-range BT.601 YUV-to-RGB coefficients, with each channel clamped
                // to 0..255.
                int r = clamp(l + 1.402f * d);
                int g = clamp(l - 0.344f * c - 0.714f * d);
                int b = clamp(l + 1.772f * c);
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }

    private void show(Bitmap bitmap) {
        // A screenshot listener gets one bitmap and is then cleared, so each takeScreenShot call
        // yields at most one result.
        if (screenShotListener != null) {
            screenShotListener.onScreenShotResult(bitmap);
            screenShotListener = null;
        }
        // The bitmap is stretched to the current preview size from updatePreview.
        if (previewSurface != null) {
            Canvas canvas = previewSurface.lockCanvas(null);
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, previewWidth, previewHeight), null);
            previewSurface.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * The window closes after 1000 ms or more. For example, 28 frames counted over 1000 ms set
     * encodeRate to 28.0, and the frame that closes the window becomes the first count of the next
     * one.
     */
    private void countEncoded(long now) {
        if (now - secondStartMs >= 1000) {
            encodeRate = encodedInSecond * 1000f / Math.max(1, now - secondStartMs);
            encodedInSecond = 0;
            secondStartMs = now;
        }
        encodedInSecond++;
    }

    @Override
    public void setCameraIndex(int cameraIndex) {
        synchronized (lock) {
            this.cameraIndex = cameraIndex;
        }
    }

    @Override
    public void startStreaming(RtmpCallback callback) {
        synchronized (lock) {
            this.callback = callback;
            // startMs is set before the encoder starts, so the first encoded frame's pts is near
            // 0.
            startMs = System.nanoTime() / 1000000;
            startEncoder();
        }
    }

    /**
     * Builds the encoder for codecMode and a send thread that drains it into the callback. It
     * returns false, leaving no encoder, when create gives null.
     */
    private boolean startEncoder() {
        encoder = VideoEncoder.create(options);
        if (encoder == null) {
            return false;
        }
        encoder.start();
        sendThread = new VideoSendThread("VideoSendThread", encoder, callback);
        sendThread.start();
        return true;
    }

    private void stopEncoder() {
        if (sendThread != null) {
            sendThread.requestStop();
            try {
                // The send thread is asked to stop and given up to one second to end before the
                // codec it drains is released.
                sendThread.join(1000);
            } catch (InterruptedException ignored) {
                // The interrupt flag is set again, so a caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
            sendThread = null;
        }
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
    }

    @Override
    public void stopStreaming() {
        synchronized (lock) {
            stopEncoder();
            callback = null;
        }
    }

    @Override
    public void release() {
        synchronized (lock) {
            stopEncoder();
            stopPreview(false);
            if (thread != null) {
                // Quitting the looper ends the handler thread, and frames not yet handled are not
                // processed.
                thread.quit();
                thread = null;
            }
        }
    }

    @Override
    public void startPreview(SurfaceTexture outputTexture, int width, int height) {
        synchronized (lock) {
            // A new Surface is made on the given texture. stopPreview releases it.
            previewSurface = new Surface(outputTexture);
            updatePreview(width, height);
        }
    }

    @Override
    public void updatePreview(int width, int height) {
        synchronized (lock) {
            previewWidth = width;
            previewHeight = height;
        }
    }

    /** The last drawn frame stays on the surface either way; only drawing stops. */
    @Override
    public void stopPreview(boolean keepLastFrame) {
        synchronized (lock) {
            if (previewSurface != null) {
                previewSurface.release();
                previewSurface = null;
            }
        }
    }

    /** Frames come as byte arrays in this mode, so the camera texture is not read. */
    @Override
    public void setCameraTexture(SurfaceTexture cameraTexture) {
    }

    @Override
    public void setRotation(int degree) {
        synchronized (lock) {
            // The rotation is saved into the options for the current camera only.
            if (cameraIndex == 0) {
                options.backCameraRotation = degree;
            } else {
                options.frontCameraRotation = degree;
            }
        }
    }

    @Override
    public void takeScreenShot(UScreenShotListener listener) {
        synchronized (lock) {
            screenShotListener = listener;
        }
    }

    @Override
    public float getEncodeRate() {
        return encodeRate;
    }

    @Override
    public void flush() {
        synchronized (lock) {
            // This removes frames that are queued but not yet processed; a frame already being
            // processed still runs to the end.
            handler.removeMessages(1);
            for (FrameBuffer frame : frameBuffers) {
                frame.free = true;
            }
        }
    }

    @Override
    public void setFrameRate(int fps) {
        // Integer division is used, so 30 fps gives 33 ms and any rate above 1000 gives 0, which
        // means no throttling.
        frameIntervalMs = fps > 0 ? 1000 / fps : 0;
    }

    @Override
    public int getQueuedFrames() {
        synchronized (lock) {
            int queued = 0;
            for (FrameBuffer frame : frameBuffers) {
                if (!frame.free) {
                    queued++;
                }
            }
            return queued;
        }
    }

    @Override
    public boolean applyCodecMode() {
        synchronized (lock) {
            if (options.codecMode != 1) {
                return false;
            }
            // A non-null callback means streaming is on, so the encoder is rebuilt at once;
            // otherwise the next startStreaming builds it.
            if (callback != null) {
                stopEncoder();
                return startEncoder();
            }
            return true;
        }
    }

    @Override
    public void setFrontCameraFlip(boolean flip) {
        options.isFrontCameraNeedFlip = flip;
    }

    @Override
    public void setVideoBitrate(int bitrate) {
        synchronized (lock) {
            options.mediacodecAVCBitRate = bitrate;
            if (encoder != null) {
                // The new bitrate is applied to a running encoder right away and saved in the
                // options for the next encoder.
                encoder.setBitrate(bitrate);
            }
        }
    }

    @Override
    public int getVideoBitrate() {
        return options.mediacodecAVCBitRate;
    }

    /**
     * Swapping the filter waits for any filter call in progress, or for an acquire that has not
     * been released.
     */
    public void setVideoCPUFilter(UVideoCPUFilter filter) {
        filterLock.lock();
        try {
            this.filter = filter;
        } finally {
            filterLock.unlock();
        }
    }

    /** Locks the filter for the caller, who hands it back by releaseVideoCPUFilter. */
    public UVideoCPUFilter acquireVideoCPUFilter() {
        filterLock.lock();
        return filter;
    }

    public void releaseVideoCPUFilter() {
        // A call from a thread that does not hold the lock does nothing. A thread that acquired
        // twice must release twice.
        if (filterLock.isHeldByCurrentThread()) {
            filterLock.unlock();
        }
    }
}
