package com.eldefen.event;

import javax.annotation.Nonnull;

/**
 * An abstract {@link EventBus} delegate that redirects all methods to another bus.
 *
 * @param <T> The type of events dispatched by this bus.
 */
public abstract class AbstractBusWrapper<T> implements EventBus<T> {

    /** The delegate bus. */
    @Nonnull
    protected final EventBus<T> mBus;

    /**
     * Construct a new {@link AbstractBusWrapper}.
     *
     * @param bus The delegate bus.
     */
    AbstractBusWrapper(@Nonnull EventBus<T> bus) {
        // Assigning and testing in one expression sets the final field once and still rejects
        // null. Subclasses, including the filterBus wrapper, depend on mBus being non-null.
        if ((mBus = bus) == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Register a new {@link EventReceiver}.
     *
     * @param receiver The receiver.
     * @return {@code true} if the receiver was added, or {@code false} if the receiver was already registered.
     */
    @Override
    public boolean register(@Nonnull final EventReceiver<T> receiver) {
        // The wrapper keeps no receivers of its own. Registering through it or through the
        // delegate changes the same set, and the return value is the delegate's.
        return mBus.register(receiver);
    }

    /**
     * Unregister an existing {@link EventReceiver}.
     *
     * @param receiver The receiver.
     * @return {@code true} if the receiver was removed, or {@code false} if the receiver was not found.
     */
    @Override
    public boolean unregister(@Nonnull final EventReceiver<T> receiver) {
        return mBus.unregister(receiver);
    }

    /**
     * Broadcast an event to all active receivers.
     *
     * @param event The event to broadcast.
     */
    @Override
    public void broadcast(@Nonnull final T event) {
        mBus.broadcast(event);
    }

    /**
     * Report an exception in a receiver.
     *
     * @param cause The exception.
     */
    @Override
    public void report(@Nonnull final Exception cause) {
        mBus.report(cause);
    }
}
