package com.selvalio.ulive;

import android.graphics.Bitmap;

/**
 * Receives a picture of the preview.
 */
public interface UScreenShotListener {
    void onScreenShotResult(Bitmap bitmap);
}
