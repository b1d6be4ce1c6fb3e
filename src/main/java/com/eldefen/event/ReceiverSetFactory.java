package com.eldefen.event;

import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Builds the receiver sets of a bus. Buses copy on write, so each call returns a new mutable set
 * holding every receiver of the current one.
 *
 * @param <T> The type of events received.
 */
public interface ReceiverSetFactory<T> {

    @Nonnull
    Set<EventReceiver<T>> newSet(@Nonnull Set<EventReceiver<T>> current);
}
