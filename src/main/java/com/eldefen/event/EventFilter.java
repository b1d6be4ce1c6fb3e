package com.eldefen.event;

import javax.annotation.Nonnull;

/**
 * Filters event dispatch based on a boolean condition.
 * <p/>
 * While it is possible to implement filtering inside a receiver, that results in filtered events
 * being sent to and from the dispatcher and the worker thread, only to be dropped at the periphery.
 * <p/>
 * By using a filter, the event is dropped before it leaves the dispatching thread, while still
 * preventing the receiver from handling the event.
 *
 * @param <T> The type of event being filtered.
 */
public interface EventFilter<T> {

    /**
     * Test whether an event should be dispatched.
     *
     * @param event The event.
     * @return {@code true} if the event should be dispatched, {@code false} otherwise.
     */
    boolean accepts(@Nonnull T event);
}
