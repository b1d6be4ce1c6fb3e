package com.eldefen.event;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A simple {@link EventBus} implementation equivalent to the basic bus model described in the interface.
 * <p/>
 * While this class may be used as-is, more complex bus implementations may be required to filter events or
 * dispatch only the most recent event to new receivers. In those cases, consider wrapping your bus inside
 * an {@link AbstractBusWrapper}.
 *
 * @param <T> The type of event being dispatched.
 */
public class SimpleEventBus<T> implements EventBus<T> {

    /** The set of event receivers. */
    @Nonnull
    private volatile Set<EventReceiver<T>> mReceivers = Collections.emptySet();

    /** The event executor. */
    @Nonnull
    final Executor mExecutor;

    /** The exception bus, or {@code null} if no exception bus exists. */
    @Nullable
    private final EventBus<Exception> mExceptionBus;

    /** The receiver set factory. */
    @Nonnull
    private final ReceiverSetFactory<T> mReceiverSetFactory;

    /**
     * Construct a new {@link SimpleEventBus}.
     *
     * @param executor The event executor.
     * @param exceptionBus The exception bus, or {@code null} if no exception bus exists.
     * @param setFactory The receiver set factory used to configure how event receivers are managed.
     */
    public SimpleEventBus(@Nonnull final Executor executor, @Nullable final EventBus<Exception> exceptionBus,
            @Nonnull final ReceiverSetFactory<T> setFactory) {
        // The exception bus may be null, but the executor and the set factory may not.
        if (executor == null || setFactory == null) {
            throw new NullPointerException();
        }
        mExecutor = executor;
        mExceptionBus = exceptionBus;
        mReceiverSetFactory = setFactory;
    }

    /**
     * Construct a new {@link SimpleEventBus}.
     *
     * @param executor The event executor.
     * @param exceptionBus The exception bus, or {@code null} if no exception bus exists.
     */
    public SimpleEventBus(@Nonnull final Executor executor, @Nullable final EventBus<Exception> exceptionBus) {
        this(executor, exceptionBus, ReceiverSetFactories.<T>hashSetFactory());
    }

    /**
     * Register a new {@link EventReceiver}.
     *
     * @param receiver The receiver.
     * @return {@code true} if the receiver was added, or {@code false} if the receiver was already registered.
     */
    @Override
    public synchronized boolean register(@Nonnull final EventReceiver<T> receiver) {
        if (receiver == null) {
            throw new NullPointerException();
        }
        // A duplicate registration returns false without copying the set.
        if (mReceivers.contains(receiver)) {
            return false;
        } else {
            // Copy-on-write: the published set is never mutated. A new set is built, changed, and
            // then published through the volatile field, so a broadcast already iterating its
            // snapshot is unaffected. Writers hold the lock, so no change is lost to another.
            final Set<EventReceiver<T>> set = mReceiverSetFactory.newSet(mReceivers);
            set.add(receiver);
            mReceivers = set;
            return true;
        }
    }

    /**
     * Unregister an existing {@link EventReceiver}.
     *
     * @param receiver The receiver.
     * @return {@code true} if the receiver was removed, or {@code false} if the receiver was not found.
     */
    @Override
    public synchronized boolean unregister(@Nonnull final EventReceiver<T> receiver) {
        if (receiver == null) {
            throw new NullPointerException();
        }
        if (mReceivers.contains(receiver)) {
            final Set<EventReceiver<T>> set = mReceiverSetFactory.newSet(mReceivers);
            set.remove(receiver);
            mReceivers = set;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Broadcast an event to all active receivers.
     *
     * @param event The event to broadcast.
     */
    @Override
    public void broadcast(@Nonnull final T event) {
        if (event == null) {
            throw new NullPointerException();
        }
        // The volatile field is read once, and the task iterates this snapshot. Receivers
        // registered after this point miss the event.
        final Set<EventReceiver<T>> receivers = mReceivers;
        // No task is queued on the executor when nobody is registered.
        if (!receivers.isEmpty()) {
            mExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    for (final EventReceiver<T> receiver : receivers) {
                        dispatch(receiver, event);
                    }
                }
            });
        }
    }

    /**
     * Dispatch an event to an active receiver.
     *
     * @param receiver The receiver.
     * @param event The event.
     */
    void dispatch(@Nonnull final EventReceiver<T> receiver, @Nonnull final T event) {
        // This is checked again against the current set. A receiver that is unregistered after the
        // broadcast was queued, but before its turn, is skipped.
        if (mReceivers.contains(receiver)) {
            try {
                receiver.onEvent(this, event);
            }
            catch (final RuntimeException rte) {
                // A receiver that throws a RuntimeException is removed before the exception is
                // reported, so it gets no further events. Errors are not caught and propagate to
                // the executor.
                unregister(receiver);
                report(rte);
            }
        }
    }

    /**
     * Report an exception in a receiver.
     *
     * @param cause The exception.
     */
    @Override
    public void report(@Nonnull final Exception cause) {
        // With no exception bus, reported exceptions are silently dropped.
        if (mExceptionBus != null) {
            mExceptionBus.broadcast(cause);
        }
    }
}
