/*
 * Formats log records into single strings and keeps them in a CircularBuffer sized for 5000
 * entries, guarded by this object's lock.
 */
package com.tallemex.tranair;

import com.tallemex.util.CircularBuffer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/* internal */ class LogBuffer {
    private static final int BUFFER_SIZE = 5000;
    /**
     * The pattern gives month-day, an hour from 1 to 24 (kk, so midnight prints as 24), minutes,
     * seconds, milliseconds and the zone offset, such as +0000, in parentheses.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("M-d kk:mm:ss.SSS (Z)", Locale.US);

    private final CircularBuffer<String> mBuffer = new CircularBuffer<>(BUFFER_SIZE);

    /**
     * Each entry is the timestamp, level letter, tag and message separated by single spaces,
     * followed by a newline and the full stack trace when a throwable is given.
     */
    void append(final char level,
                final String tag,
                final String msg,
                final Throwable throwable) {
        final StringBuilder buffer = new StringBuilder();
        // SimpleDateFormat is not thread-safe, so the shared one is used under its own lock.
        synchronized (dateFormat) {
            buffer.append(dateFormat.format(new Date()));
        }
        buffer.append(' ');
        buffer.append(level);
        buffer.append(' ');
        buffer.append(tag);
        buffer.append(' ');
        buffer.append(msg);

        if (throwable != null) {
            buffer.append('\n');
            final StringWriter writer = new StringWriter();
            final PrintWriter pw = new PrintWriter(writer);
            throwable.printStackTrace(pw);
            buffer.append(writer.getBuffer());
        }

        append(buffer.toString());
    }

    void append(final char level,
                final String tag,
                final String msg) {
        append(level, tag, msg, null);
    }

    /**
     * Only the add and the timestamp are locked; the entry is fully built before this call.
     */
    private synchronized void append(final String entry) {
        mBuffer.add(entry);
    }

    synchronized List<String> dump() {
        // Copy and clear happen under one lock, so an entry appended at the same time lands in
        // either this dump or the next and is never lost between the two.
        final ArrayList<String> entries = new ArrayList<>(mBuffer);
        mBuffer.clear();
        return entries;
    }

    synchronized void clear() {
        mBuffer.clear();
    }
}
