/*
 * Hands out message ids that stay unique across threads.
 */
package com.tallemex.tranair.dispatch;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers outgoing messages from 1 up to 9999, then from 1 again.
 */
class MessageCounter {
    private static final int MAX_ID = 9999;

    private final AtomicInteger mLastId = new AtomicInteger();

    int nextId() {
        int last;
        int next;
        do {
            last = mLastId.get();
            // Starts at 0, so the first id is 1; after 9999 the next is 1.
            next = last >= MAX_ID ? 1 : last + 1;
        } while (!mLastId.compareAndSet(last, next));
        return next;
    }
}
