package com.tallemex.tranair;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import javax.annotation.Nonnull;

/**
 * Queues each task on the main looper, in order, even when called from the main thread. Every
 * bus delivers through it, so receivers run on the UI thread after broadcast has returned.
 */
public class MainThreadExecutor implements Executor {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(@Nonnull Runnable command) {
        if (command == null) {
            throw new NullPointerException();
        }
        mHandler.post(command);
    }
}
