package com.eldefen.event;

import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Constructs {@link SimpleEventBus} instances.
 *
 * @param <T> The type of event being dispatched.
 * @see SimpleEventBus
 */
public class SimpleBusFactory<T> extends AbstractBusFactory<T> {

    /**
     * Constructs a new {@link SimpleBusFactory}.
     *
     * @param executor The event dispatch thread.
     * @param exceptionBus Exceptions caught by receivers will be relayed via this bus to allow
     *                     application code to be runtime-exception safe without explicit error handling.
     * @param factory  The receiver set factory used to configure how event receivers are managed.
     */
    public SimpleBusFactory(@Nonnull final Executor executor, @Nullable final EventBus<Exception> exceptionBus,
            @Nonnull final ReceiverSetFactory<T> factory) {
        // The arguments are handed to AbstractBusFactory, and newBus reads the fields it holds.
        super(executor, exceptionBus, factory);
    }

    /**
     * Constructs a new {@link SimpleBusFactory}.
     *
     * @param executor The event dispatch thread.
     * @param exceptionBus Exceptions caught by receivers will be relayed via this bus to allow
     *                     application code to be runtime-exception safe without explicit error handling.
     */
    public SimpleBusFactory(@Nonnull final Executor executor, @Nullable final EventBus<Exception> exceptionBus) {
        // This uses the same default receiver set factory as the two-argument SimpleEventBus
        // constructor.
        this(executor, exceptionBus, ReceiverSetFactories.<T>hashSetFactory());
    }

    /**
     * Construct a new event bus.
     *
     * @return A new {@link SimpleEventBus}.
     */
    @Nonnull
    @Override
    public EventBus<T> newBus() {
        // Every call builds an independent bus that shares the executor, exception bus and set
        // factory. Receivers registered on one bus are not seen by the others.
        return new SimpleEventBus<T>(mExecutor, mExceptionBus, mReceiverSetFactory);
    }
}
