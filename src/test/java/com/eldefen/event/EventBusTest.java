/*
 * Tests a generic event bus whose deliveries go through an executor, and the buses built on it.
 * The test executor only queues tasks, and run() drains the queue, so each test can check state
 * between a broadcast and its delivery. The tests cover duplicate registration, unregistering
 * before a queued delivery, registration from several threads, the sticky bus replaying its last
 * event, and a filtered bus whose throwing receiver is reported on a second bus.
 */
package com.eldefen.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

import org.junit.Test;

public class EventBusTest {

    /** Holds tasks until run() is called, as the main looper does. */
    private final Queue<Runnable> mTasks = new ArrayDeque<>();
    /**
     * Only enqueues, so nothing a bus posts runs until run() is called.
     */
    private final Executor mExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mTasks.add(command);
        }
    };

    /**
     * Runs tasks in FIFO order and re-checks emptiness each pass, so tasks queued by running
     * tasks, such as exception reports, are drained too.
     */
    private void run() {
        while (!mTasks.isEmpty()) {
            mTasks.remove().run();
        }
    }

    private static <T> EventReceiver<T> recorder(final List<T> events) {
        return new EventReceiver<T>() {
            @Override
            public void onEvent(EventBus<T> bus, T event) {
                events.add(event);
            }
        };
    }

    @Test
    public void broadcastReachesRegisteredReceiverThroughExecutor() {
        // The second argument is the bus that gets receiver exceptions, as the last test shows;
        // null here.
        final EventBus<String> bus = new SimpleEventBus<>(mExecutor, null);
        final List<String> events = new ArrayList<>();
        final EventReceiver<String> receiver = recorder(events);
        assertTrue(bus.register(receiver));
        // A duplicate registration returns false, so the receiver gets each event once.
        assertFalse(bus.register(receiver));

        bus.broadcast("one");
        // Broadcast only posts to the executor; nothing is delivered on the calling thread.
        assertTrue(events.isEmpty());
        run();
        assertEquals(1, events.size());

        // unregistered before its queued turn: skipped
        bus.broadcast("two");
        bus.unregister(receiver);
        run();
        assertEquals(1, events.size());
    }

    @Test
    public void registrationsFromSeveralThreadsAreAllKept() throws InterruptedException {
        final EventBus<String> bus = new SimpleEventBus<>(mExecutor, null);
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each recorder is a new object, so none is a duplicate: 4 threads × 500 gives
                    // the 2000 expected below.
                    for (int i = 0; i < 500; i++) {
                        bus.register(recorder(events));
                    }
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            // Joining ensures every registration is done before the broadcast.
            thread.join();
        }
        bus.broadcast("all");
        run();
        assertEquals(2000, events.size());
    }

    @Test
    public void stickyBusHandsLastEventToLateReceiver() {
        final StickyEventBus<String> bus = new StickyEventBus<>(mExecutor, null);
        bus.broadcast("old");
        bus.broadcast("last");
        run();

        final List<String> events = new ArrayList<>();
        bus.register(recorder(events));
        // Registering queues the replay of the kept event on the executor, hence this run().
        run();
        assertEquals(1, events.size());
        assertEquals("last", events.get(0));

        // Drops the kept event, so the next receiver gets nothing on registering.
        bus.clearSticky();
        final List<String> later = new ArrayList<>();
        bus.register(recorder(later));
        run();
        assertTrue(later.isEmpty());
    }

    @Test
    public void throwingReceiverIsDroppedAndReported() {
        final EventBus<Exception> exceptionBus = new SimpleEventBus<>(mExecutor, null);
        final List<Exception> reported = new ArrayList<>();
        exceptionBus.register(recorder(reported));
        final RuntimeException failure = new RuntimeException("receiver failed");
        // A one-element array lets the anonymous receiver count calls from inside.
        final int[] calls = {0};
        // The filter rejects empty strings before they reach receivers.
        final EventBus<String> bus = EventFilters.filterBus(new SimpleEventBus<String>(mExecutor, exceptionBus),
                new EventFilter<String>() {
                    @Override
                    public boolean accepts(String event) {
                        return !event.isEmpty();
                    }
                });
        bus.register(new EventReceiver<String>() {
            @Override
            public void onEvent(EventBus<String> b, String event) {
                calls[0]++;
                throw failure;
            }
        });

        bus.broadcast("");
        run();
        // "" was filtered out, so the receiver never ran.
        assertEquals(0, calls[0]);
        bus.broadcast("a");
        bus.broadcast("b");
        run();
        // Both events were queued, but only "a" reached the receiver: after it threw, it was
        // dropped and "b" found no receiver.
        assertEquals(1, calls[0]);
        assertEquals(1, reported.size());
        // The exact instance thrown is reported, not a wrapper.
        assertSame(failure, reported.get(0));
    }
}
