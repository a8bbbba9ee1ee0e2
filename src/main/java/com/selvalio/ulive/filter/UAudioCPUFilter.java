package com.selvalio.ulive.filter;

/**
 * A filter over the recorded PCM, run before encoding.
 */
public abstract class UAudioCPUFilter {

    public void onInit(int bufferSize) {
    }

    /** Changes the PCM of data[0, size) in place. */
    public abstract void onProcess(byte[] data, int size);

    public void onDestroy() {
    }
}
