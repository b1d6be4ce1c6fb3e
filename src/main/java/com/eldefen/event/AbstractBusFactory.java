package com.eldefen.event;

import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds the settings shared by every bus a factory builds.
 *
 * @param <T> The type of event being dispatched.
 */
public abstract class AbstractBusFactory<T> implements BusFactory<T> {

    /** The event dispatch thread. */
    @Nonnull
    protected final Executor mExecutor;

    /** The exception bus, or {@code null} if no exception bus exists. */
    @Nullable
    protected final EventBus<Exception> mExceptionBus;

    /** The receiver set factory. */
    @Nonnull
    protected final ReceiverSetFactory<T> mReceiverSetFactory;

    protected AbstractBusFactory(@Nonnull final Executor executor, @Nullable final EventBus<Exception> exceptionBus,
            @Nonnull final ReceiverSetFactory<T> factory) {
        if (executor == null || factory == null) {
            throw new NullPointerException();
        }
        mExecutor = executor;
        mExceptionBus = exceptionBus;
        mReceiverSetFactory = factory;
    }
}
