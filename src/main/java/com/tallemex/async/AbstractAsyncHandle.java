/*
 * Base for a handle that its subclass finishes exactly once: the state starts as RUNNING, and one
 * of setSuccess, setError or setCanceled moves it to a final state under mLock, so a second call
 * throws IllegalStateException. Once the lock is released, the optional callback is posted to the
 * Handler built in the constructor, so onFinished and onProgress run on that Handler's thread, not
 * the caller's. Readers take the same lock, and details can be set in any state.
 */
package com.tallemex.async;

import android.os.Bundle;
import android.os.Handler;

public abstract class AbstractAsyncHandle<T> implements AsyncHandle<T> {

    private final Callback<T> mCallback;
    private final Handler mHandler;
    private State mState = State.RUNNING;
    private T mResult;
    private Throwable mError;
    private Bundle mDetails;
    private final Object mLock = new Object();

    protected AbstractAsyncHandle(final Callback<T> callback) {
        mCallback = callback;
        // The no-argument Handler binds to the Looper of the constructing thread, so the handle
        // must be created on a thread that has one.
        mHandler = new Handler();
    }

    @Override
    public State getState() {
        synchronized (mLock) {
            return mState;
        }
    }

    protected void setSuccess(final T result) {
        synchronized (mLock) {
            if (mState != State.RUNNING) {
                throw new IllegalStateException(mState.name());
            }
            mState = State.SUCCESS;
            mResult = result;
        }
        // The callback is posted only after the lock is released, and it runs later, when
        // getResult already sees the final state.
        if (mCallback != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mCallback.onFinished(AbstractAsyncHandle.this);
                }
            });
        }
    }

    /**
     * An error can still carry a result, such as the failed response, which getResult returns.
     */
    protected void setError(final Throwable error, final T result) {
        synchronized (mLock) {
            if (mState != State.RUNNING) {
                throw new IllegalStateException(mState.name());
            }
            mState = State.ERROR;
            mError = error;
            mResult = result;
        }
        if (mCallback != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mCallback.onFinished(AbstractAsyncHandle.this);
                }
            });
        }
    }

    /**
     * The result is stored, but getResult rejects the CANCELED state, so it is never handed out.
     */
    protected void setCanceled(final T result) {
        synchronized (mLock) {
            if (mState != State.RUNNING) {
                throw new IllegalStateException(mState.name());
            }
            mState = State.CANCELED;
            mResult = result;
        }
        if (mCallback != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mCallback.onFinished(AbstractAsyncHandle.this);
                }
            });
        }
    }

    protected void callOnProgress(final long progress, final long total) {
        // Progress is accepted only while RUNNING, so a report after any finishing setter throws.
        if (getState() != State.RUNNING) {
            throw new IllegalStateException(mState.name());
        }
        if (mCallback != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mCallback.onProgress(AbstractAsyncHandle.this, progress, total);
                }
            });
        }
    }

    @Override
    public T getResult() {
        synchronized (mLock) {
            // For example, after setCanceled(x) this throws rather than returning x.
            if (mState != State.SUCCESS && mState != State.ERROR) {
                throw new IllegalStateException(mState.name());
            }
            return mResult;
        }
    }

    @Override
    public Throwable getError() {
        return mError;
    }

    @Override
    public boolean hasDetails() {
        synchronized (mLock) {
            return mDetails != null;
        }
    }

    @Override
    public Bundle getDetails() {
        synchronized (mLock) {
            // Returns a new Bundle built from the stored one, so adding or removing keys in it
            // leaves mDetails unchanged.
            return mDetails != null ? new Bundle(mDetails) : null;
        }
    }

    protected void setDetails(Bundle details) {
        synchronized (mLock) {
            mDetails = details;
        }
    }

    /**
     * Does nothing.
     *
     * @param mayInterruptIfRunning IGNORED.
     * @return {@code false}.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }
}
