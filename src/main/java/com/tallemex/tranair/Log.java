/*
 * Static logging facade. info, warn and error go both to the Android log and to one process-wide
 * LogBuffer, while both debug overloads have empty bodies. dump hands back the buffered entries
 * and empties the buffer, so each entry is returned by at most one dump.
 */
package com.tallemex.tranair;

import java.util.List;

public class Log {
    private static final String TAG = "Log";
    /**
     * Shared by every caller in the process; LogBuffer does its own locking.
     */
    private static final LogBuffer gBuffer = new LogBuffer();

    private static final char LEVEL_INFO = 'I';
    private static final char LEVEL_DEBUG = 'D';
    private static final char LEVEL_WARNING = 'W';
    private static final char LEVEL_ERROR = 'E';

    private Log() {
    }

    public static void info(final String tag, final String msg) {
        android.util.Log.i(tag, msg);
        gBuffer.append(LEVEL_INFO, tag, msg);
    }

    public static void info(final String tag, final String msg, final Throwable throwable) {
        android.util.Log.i(tag, msg, throwable);
        gBuffer.append(LEVEL_INFO, tag, msg, throwable);
    }

    // debug output is disabled in this build
    public static void debug(final String tag, final String msg) {
    }

    public static void debug(final String tag, final String msg, final Throwable throwable) {
    }

    public static void warn(final String tag, final String msg) {
        gBuffer.append(LEVEL_WARNING, tag, msg);
        android.util.Log.w(tag, msg);
    }

    public static void warn(final String tag, final String msg, final Throwable throwable) {
        gBuffer.append(LEVEL_WARNING, tag, msg, throwable);
        android.util.Log.w(tag, msg, throwable);
    }

    public static void error(final String tag, final String msg) {
        gBuffer.append(LEVEL_ERROR, tag, msg);
        android.util.Log.e(tag, msg);
    }

    public static void error(final String tag, final String msg, final Throwable throwable) {
        gBuffer.append(LEVEL_ERROR, tag, msg, throwable);
        android.util.Log.e(tag, msg, throwable);
    }

    /**
     * Draining read: the returned entries are gone from the buffer, so a later dump holds only
     * newer ones.
     */
    public static List<String> dump() {
        return gBuffer.dump();
    }

    /**
     * Discards the buffered entries without returning them.
     */
    public static void clear() {
        gBuffer.clear();
    }
}
