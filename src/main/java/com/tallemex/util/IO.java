package com.tallemex.util;

import com.tallemex.tranair.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Scanner;

/** Utility class for handling basic IO operations. */
public class IO {
	private static final String TAG = "IO";

	private IO() {
	}

	/**
	 * Read the entire contents of an {@link InputStream} and return it as a {@link String}.
	 * 
	 * @param stream The {@link InputStream} to read from
	 * @return The contents of the {@link InputStream}
	 */
	public static String readFully(InputStream stream) {
		Scanner scanner = null;
		try {
			// The \A delimiter matches only at input start, so the whole stream is one token.
			scanner = new Scanner(stream).useDelimiter("\\A");
			// An empty stream has no token, so the result is "" and no exception is thrown.
			return scanner.hasNext() ? scanner.next() : "";
		} finally {
			// Closing the Scanner also closes the stream passed in, so callers must not reuse it.
			close(scanner);
		}
	}

	/**
	 * Close an object quietly, ignoring exceptions thrown by its close() method.
	 * <p/>
	 * If the object is not an instance of {@code Closeable}, its close() method is invoked with reflection.
	 *
	 * @param closeable An object which should be closed; may be null
	 */
	public static void close(Closeable closeable) {
		// A null argument does nothing.
		if (closeable != null) {
			if (closeable instanceof Closeable) {
				try {
					closeable.close();
				} catch (IOException ex) {
					/* ignore */
				}
			} else {
				Log.debug(TAG, closeable.getClass().getName() + " does not implement Closeable; attempting reflection");
				try {
					Method m = closeable.getClass().getMethod("close");
					m.invoke(closeable);
				} catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException ex) {
					Log.warn(TAG, "could not close " + closeable.getClass().getName(), ex);
				} catch (InvocationTargetException ex) {
					/* ignore */
				}
			}
		}
	}
}
