package com.eldefen.event;

import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Buffers the most recent dispatched event, such that it is immediately dispatched to all new receivers.
 * <p/>
 * One of the core concepts of this event bus is that all receivers should forget every event but the next.
 * However, it is not uncommon, especially in view hierarchies, that a component is introduced late and needs to
 * know the current state of a dispatcher as well as whatever events occurred after it was initialized.
 * <p/>
 * A good example of why sticky dispatching is useful would be a dialog that initializes based on an object making an
 * asynchronous web request. That object then dispatches a "LoadingEvent" such as:
 * <p/><code>
 * public class LoadingData{}
 * </code><p/>
 * When the request completes, the object dispatches a "LoadedEvent" containing the result of the query.
 * <p/><code>
 * public class LoadedData {<br/>
 * &nbsp;&nbsp;public final T data;
 * <p/>
 * &nbsp;&nbsp;private LoadedData(T data) {<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;this.data = data;<br/>
 * &nbsp;&nbsp;}<br/>
 * }<br/>
 * </code><p/>
 * If instead of opening a dialog, your code rotates the device, a non-sticky observer dialog will miss both
 * the "LoadingDataEvent" and the "LoadedDataEvent", leaving it permanently in a "waiting" state. However, a sticky
 * dialog will initialize properly so that it can display the loaded data immediately. It can then continue to display
 * the data should the object dispatch new loading/loaded events. Once discarded, the dialog must unregister from the
 * dispatcher to prevent listening for further events.
 * <p/>
 * <strong>Important:</strong> Since registering a new receiver reads the sticky event field and broadcasting an
 * event changes it, it is critical that both operations be synchronized in such a way that only one of them can
 * occur at any given time.
 *
 * @param <T> The type of event being dispatched.
 */
public final class StickyEventBus<T> extends AbstractBusWrapper<T> {

    /** The most recently dispatched sticky event. */
    @Nullable
    private T mStickyEvent;

    /**
     * Construct a new {@link StickyEventBus}.
     *
     * @param executor The event executor.
     * @param exceptionBus The exception bus.
     * @param factory The receiver set factory used to configure how event receivers are managed.
     */
    public StickyEventBus(@Nonnull final Executor executor, @Nullable final EventBus<Exception> exceptionBus,
            @Nonnull final ReceiverSetFactory<T> factory) {
        // The delegate is always a SimpleEventBus created here. Register depends on this when it
        // casts mBus to reach mExecutor and dispatch.
        super(new SimpleEventBus<T>(executor, exceptionBus, factory));
    }

    /**
     * Construct a new {@link StickyEventBus}.
     *
     * @param executor The event executor.
     * @param exceptionBus The exception bus.
     */
    public StickyEventBus(@Nonnull final Executor executor, @Nullable final EventBus<Exception> exceptionBus) {
        this(executor, exceptionBus, ReceiverSetFactories.<T>hashSetFactory());
    }

    /**
     * Register a new {@link EventReceiver}.
     *
     * It is important to know that this operation must <strong>not</strong> be affected by modifications to
     * the sticky field that occur after the method is called. In particular, the event dispatched to new receivers
     * must not reflect changes to the event field while the {@link SimpleEventBus#register} executes.
     *
     * @param receiver The receiver.
     * @return {@code true} if the receiver was added, or {@code false} if the receiver is already registered.
     */
    @Override
    public boolean register(@Nonnull final EventReceiver<T> receiver) {
        // Locking on mBus serializes this with broadcast. A new receiver gets either the old
        // sticky event followed by the new broadcast, or only the new event through the replay,
        // and never misses one.
        synchronized (mBus) {
            final boolean isNew = mBus.register(receiver);
            // The replay happens only for a newly added receiver, so registering again does not
            // resend the sticky event.
            if (isNew) {
                final T event = mStickyEvent;
                if (event != null) {
                    final SimpleEventBus<T> bus = (SimpleEventBus<T>) mBus;
                    // The replay uses the same executor and dispatch as broadcasts. It is skipped
                    // if the receiver is unregistered before the task runs.
                    bus.mExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            bus.dispatch(receiver, event);
                        }
                    });
                }
            }
            return isNew;
        }
    }

    /**
     * Broadcast an event to all active receivers.
     *
     * @param event The event to broadcast.
     */
    @Override
    public void broadcast(@Nonnull final T event) {
        synchronized (mBus) {
            // A null event throws in the delegate before the field is set, so only clearSticky
            // sets it to null. The sticky event is kept even with no receivers, and later
            // registrants still receive it.
            mBus.broadcast(event);
            mStickyEvent = event;
        }
    }

    /**
     * Get the most recently dispatched sticky event.
     *
     * @return The event, or {@code null} if there is no sticky event.
     */
    @Nullable
    public T getSticky() {
        synchronized (mBus) {
            return mStickyEvent;
        }
    }

    /**
     * Discard the sticky event so it will not dispatch to new receivers.
     */
    public void clearSticky() {
        synchronized (mBus) {
            // Replays that are already queued still deliver the old event. Clearing affects only
            // later registrations.
            mStickyEvent = null;
        }
    }
}
