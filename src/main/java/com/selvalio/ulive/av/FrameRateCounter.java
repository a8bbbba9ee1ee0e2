/*
 * Measures frames per second over windows of just over one second. A window's rate is computed
 * from its frame count, and getFps reports zero once no window has closed for over two seconds.
 */
package com.selvalio.ulive.av;

public final class FrameRateCounter {

    public int frameCount = 0;
    public float fps = 0.0f;
    public long lastTimeMillis = 0;

    public final void countFrame() {
        long currentTimeMillis = System.currentTimeMillis();
        if (this.lastTimeMillis == 0) {
            this.lastTimeMillis = currentTimeMillis;
        }
        if (currentTimeMillis - this.lastTimeMillis > 1000) {
            // Example: 45 frames counted over 1500 ms gives 45 / 1500 * 1000 = 30 fps.
            this.fps = (((float) this.frameCount) / ((float) (currentTimeMillis - this.lastTimeMillis))) * 1000.0f;
            this.lastTimeMillis = currentTimeMillis;
            this.frameCount = 0;
        }
        // The frame that closes a window is counted toward the next one.
        this.frameCount++;
    }

    public final float getFps() {
        return System.currentTimeMillis() - this.lastTimeMillis > 2000L ? 0.0f : this.fps;
    }
}
