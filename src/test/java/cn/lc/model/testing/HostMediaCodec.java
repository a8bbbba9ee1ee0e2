package cn.lc.model.testing;

import android.media.MediaCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.concurrent.TimeUnit;

/**
 * Robolectric's MediaCodec, made to tell its output format only once input has come, as a
 * device's encoder does; its own tells it before any input.
 */
@Implements(MediaCodec.class)
public class HostMediaCodec extends ShadowMediaCodec {
    private volatile boolean fed;

    @Override
    @Implementation
    protected void native_queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        super.native_queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        fed = true;
    }

    @Override
    @Implementation
    protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        if (!fed) {
            try {
                TimeUnit.MICROSECONDS.sleep(Math.max(0, timeoutUs));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return MediaCodec.INFO_TRY_AGAIN_LATER;
        }
        return super.native_dequeueOutputBuffer(info, timeoutUs);
    }
}
