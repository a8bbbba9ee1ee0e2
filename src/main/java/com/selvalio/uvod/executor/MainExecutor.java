/*
 * Singleton that runs posted Runnables on the Android main thread. post hands each task to a
 * HandlerExecutor, which queues it on a Handler bound to the main looper.
 */
package com.selvalio.uvod.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainExecutor {

    private static MainExecutor instance;

    public static MainExecutor getInstance(){
        if (instance == null){
            instance = new MainExecutor();
        }
        return instance;
    }

    /**
     * Package-private so HandlerExecutor can reach it, and created before the executor field that
     * refers back to this instance.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Executor executor = new HandlerExecutor(this);

    private MainExecutor(){
    }

    /**
     * Returns at once, and the runnable runs later on the main thread.
     */
    public void post(Runnable runnable){
        executor.execute(runnable);
    }

}
