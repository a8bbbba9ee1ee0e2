package com.selvalio.ulive.filter;

/**
 * A filter over NV21 camera frames, run before encoding in CPU mode.
 */
public abstract class UVideoCPUFilter {

    /** Changes the frame, rotated and in NV12 (Y, then U and V interleaved), in place. */
    public abstract void onProcess(byte[] frame, int width, int height);
}
