package com.tallemex.async;

import android.os.Bundle;

/**
 * A handle to an asynchronous operation.
 *
 * @param <T> The type of result returned on success or failure.
 */
public interface AsyncHandle<T> {

    /**
     * The current state of the asynchronous operation.
     */
    enum State {

        /** The operation is still running. */
        RUNNING,

        /** The operation is finished and was successful. */
        SUCCESS,

        /** The operation is finished but failed with an error. */
        ERROR,

        /** The operation is finished but was canceled. */
        CANCELED
    }

    /**
     * Callback interface for notifying listeners of asynchronous progress or completion.
     * <p/>
     * If state == SUCCESS, return .getResult(), otherwise throw .getError()
     *
     * @param <T> The type of result returned on success or failure.
     */
    interface Callback<T> {

        /**
         * Notifies the observer of progress.
         */
        void onProgress(AsyncHandle<T> handle, long progress, long max);

        /**
         * Notify the observer of completion regardless of success, failure, or cancellation.
         *
         * @param handle The completed task.
         */
        void onFinished(AsyncHandle<T> handle);
    }

    /**
     * The current state of the asynchronous operation.
     *
     * @return The operation state.
     */
    State getState();

    /**
     * The signature matches Future.cancel. AbstractAsyncHandle always returns false and leaves the
     * state unchanged, so a subclass reaches CANCELED only by calling setCanceled itself. Callers
     * should read getState afterwards rather than rely on the return value.
     */
    boolean cancel(boolean mayInterruptIfRunning);

    /**
     * Get the result of a finished operation; a failed one may carry a result, such as the failed
     * response.
     *
     * @return The result.
     * @throws IllegalStateException if the operation is still running or was canceled.
     */
    T getResult();

    /**
     * Get the result of a failed operation.
     *
     * @return The exception.
     */
    Throwable getError();

    /**
     * Indicates if any details are stored.
     *
     * @return {@code true} if details are stored, {@code false} otherwise.
     */
    boolean hasDetails();

    /**
     * @return Extra information about the asynchronous operation, or {@code null} if none is provided.
     */
    Bundle getDetails();
}
