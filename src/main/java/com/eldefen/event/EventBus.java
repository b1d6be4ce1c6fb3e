package com.eldefen.event;

import javax.annotation.Nonnull;

/**
 * A message bus such that when an {@link EventReceiver} is registered on the bus, it will be broadcast all
 * subsequent events until it is unregistered.
 *
 * @param <T> The type of events that will be broadcast to receivers.
 */
public interface EventBus<T> {

    /**
     * Register a new {@link EventReceiver}.
     *
     * @param receiver The receiver.
     * @return {@code true} if the receiver was added, or {@code false} if the receiver was already registered.
     */
    boolean register(@Nonnull EventReceiver<T> receiver);

    /**
     * Unregister an existing {@link EventReceiver}.
     *
     * @param receiver The receiver.
     * @return {@code true} if the receiver was removed, or {@code false} if the receiver was not found.
     */
    boolean unregister(@Nonnull EventReceiver<T> receiver);

    /**
     * Broadcast an event to all active receivers.
     *
     * @param event The event to broadcast.
     */
    void broadcast(@Nonnull T event);

    /**
     * Report an exception in a receiver.
     * <p/>
     * This will allow an exception to be handled outside of the {@link EventBus} without throwing an
     * exception inside a receiver.
     * <p/>
     * Note that reported exceptions cannot be targeted, they will be reported to all listeners.
     *
     * @param exception The exception.
     */
    void report(@Nonnull Exception exception);
}
