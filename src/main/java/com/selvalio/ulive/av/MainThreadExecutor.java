/*
 * Lazily created singleton that runs Runnables on the Android main thread by posting them to a
 * Handler on the main Looper through a PostingExecutor.
 */
package com.selvalio.ulive.av;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor {
    final Handler   mainHandler;
    private final Executor executor;

    public static MainThreadExecutor  getInstance() {
        if (instance == null) {
            instance = new MainThreadExecutor();
        }
        return instance;
    }
    private static MainThreadExecutor instance;
    private MainThreadExecutor() {
        // Binding to the main Looper makes posted work run there whatever thread calls execute.
        mainHandler = new Handler(Looper.getMainLooper());
        executor = new PostingExecutor(this);
    }    

    public final void execute(Runnable r) {
        executor.execute(r);
    }
}
