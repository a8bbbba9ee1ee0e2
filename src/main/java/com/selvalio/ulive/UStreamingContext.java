package com.selvalio.ulive;

import android.content.Context;

/**
 * What the SDK needs before a streamer is made: the application context and the signing key.
 */
public final class UStreamingContext {
    public static Context appContext;
    public static String secretkey;

    public static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        secretkey = key;
    }
}
