package com.selvalio.ulive.filter;

/**
 * A filter drawn on the GPU path.
 */
public abstract class UVideoGPUFilter {
}
