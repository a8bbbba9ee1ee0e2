package com.selvalio.ulive.helper;

/**
 * Colour conversions for the CPU pipeline.
 */
public final class UCDColorHelper {

    /**
     * Turns an NV21 camera frame of w x h into NV12 (U before V, as the encoder's
     * COLOR_FormatYUV420SemiPlanar reads it), rotated clockwise by rotate degrees. For 90 and 270
     * the result is h wide and w high.
     */
    public static void FIXNV21(byte[] src, byte[] dst, int w, int h, int rotate) {
        int outW = (rotate == 90 || rotate == 270) ? h : w;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[target(x, y, w, h, rotate, outW)] = src[y * w + x];
            }
        }
        int frame = w * h;
        int cw = w / 2;
        int ch = h / 2;
        int outCw = outW / 2;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int from = frame + y * w + x * 2;
                int to = frame + target(x, y, cw, ch, rotate, outCw) * 2;
                dst[to] = src[from + 1];
                dst[to + 1] = src[from];
            }
        }
    }

    /** Index in a plane of width outW where the point (x, y) of a w x h plane lands. */
    private static int target(int x, int y, int w, int h, int rotate, int outW) {
        switch (rotate) {
            case 90:
                return x * outW + (h - 1 - y);
            case 180:
                return (h - 1 - y) * outW + (w - 1 - x);
            case 270:
                return (w - 1 - x) * outW + y;
            default:
                return y * outW + x;
        }
    }
}
