/*
 * Implements both Callback methods as no-ops, so subclasses override only what they need.
 */
package com.tallemex.async;

public class CallbackAdapter<T> implements AsyncHandle.Callback<T> {

    @Override
    public void onProgress(AsyncHandle<T> handle, long progress, long max) {
    }

    @Override
    public void onFinished(AsyncHandle<T> handle) {
    }
}
