package com.eldefen.event;

import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Constructs {@link StickyEventBus} instances.
 *
 * @param <T> The type of event being dispatched.
 * @see StickyEventBus
 */
public class StickyBusFactory<T> extends AbstractBusFactory<T> {

    /**
     * Constructs a new {@link StickyBusFactory}.
     *
     * @param executor The event dispatch thread.
     * @param exceptionBus Exceptions caught by receivers will be relayed via this bus to allow
     *                     application code to be runtime-exception safe without explicit error handling.
     * @param factory The receiver set factory used to configure how event receivers are managed.
     */
    public StickyBusFactory(@Nonnull final Executor executor, @Nullable final EventBus<Exception> exceptionBus,
            @Nonnull final ReceiverSetFactory<T> factory) {
        // The arguments are handed to AbstractBusFactory, and newBus reads the fields it holds.
        super(executor, exceptionBus, factory);
    }

    /**
     * Constructs a new {@link StickyBusFactory}.
     *
     * @param executor The event dispatch thread.
     * @param exceptionBus Exceptions caught by receivers will be relayed via this bus to allow
     *                     application code to be runtime-exception safe without explicit error handling.
     */
    public StickyBusFactory(@Nonnull final Executor executor, @Nullable final EventBus<Exception> exceptionBus) {
        // This uses the same default receiver set factory as the two-argument StickyEventBus
        // constructor.
        this(executor, exceptionBus, ReceiverSetFactories.<T>hashSetFactory());
    }

    /**
     * Construct a new event bus.
     *
     * @return A new {@link StickyEventBus}.
     */
    @Nonnull
    @Override
    public EventBus<T> newBus() {
        // Each bus gets its own sticky slot, even though the buses share an executor and an
        // exception bus. A sticky event on one bus is never replayed by another.
        return new StickyEventBus<T>(mExecutor, mExceptionBus, mReceiverSetFactory);
    }
}
