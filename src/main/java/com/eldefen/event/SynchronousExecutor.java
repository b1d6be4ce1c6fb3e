/*
 * Runs each submitted command immediately on the calling thread, before execute returns.
 */
package com.eldefen.event;

import java.util.concurrent.Executor;

import javax.annotation.Nonnull;

public class SynchronousExecutor implements Executor {

    @Override
    public void execute(@Nonnull Runnable command) {
        command.run();
    }
}
