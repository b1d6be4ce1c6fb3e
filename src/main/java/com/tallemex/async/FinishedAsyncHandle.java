/*
 * Creates a handle that becomes successful on a later pass of the constructing thread's Looper, so
 * getState reports RUNNING until then.
 */
package com.tallemex.async;

import android.os.Handler;

public class FinishedAsyncHandle<T> extends AbstractAsyncHandle<T> {

    public FinishedAsyncHandle(Callback<T> callback, final T result) {
        super(callback);
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                setSuccess(result);
            }
        });
    }
}
