/*
 * Runs a byte-stream connection on top of an IOStream that a subclass opens. connect() starts a
 * background Worker, which opens the stream and then reads it in 4096-byte chunks; each chunk and
 * each result is posted to the main thread for the listeners. Status goes from DISCONNECTED to
 * CONNECTING on connect, to CONNECTED once both streams are open, and back to DISCONNECTED on
 * disconnect or when the Worker ends. Every posted step first checks that mWorker is still the
 * same Worker, so results from a worker that disconnect has cleared are dropped.
 */
package com.tallemex.connections;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.tallemex.tranair.Log;
import com.tallemex.util.IO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractConnection implements Connection {
	/**
	 * A copy-on-write list lets a listener add or remove listeners while a notification loop is
	 * running.
	 */
	private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
	
	private Status mStatus = Status.DISCONNECTED;
	/**
	 * This is null until the worker has posted CONNECTED, and null again after disconnect; send
	 * drops bytes while it is null.
	 */
	private OutputStream mOut;
	private Throwable mError;
	private String mMessage;
	private Worker mWorker;
	
	protected abstract IOStream getIOStream() throws IOException;
	
	/**
	 * The new listener gets the current status at once, even though the status has not changed.
	 * Adding the same listener twice gives it duplicate callbacks.
	 */
	@Override public void addListener(Listener listener) {
		mListeners.add(listener);

		// notify listener of current status
		listener.onStatus(this, mStatus);
	}

	@Override public boolean removeListener(Listener listener) {
		return mListeners.remove(listener);
	}

	/**
	 * This acts only from DISCONNECTED, so a call while CONNECTING or CONNECTED does nothing.
	 */
	@Override public void connect() {
		if (mStatus == Status.DISCONNECTED) {
			setStatus(Status.CONNECTING);
			
			mWorker = new Worker();
			mWorker.execute();
		}
	}
	
	/**
	 * Clearing mWorker turns the killed worker's pending posts and its onPostExecute into no-ops.
	 */
	@Override public void disconnect() {
		if (mStatus != Status.DISCONNECTED) {
			mWorker.kill();
			mWorker = null;
			mOut = null;
			
			setStatus(Status.DISCONNECTED);
		}
	}
	
	/**
	 * The write runs on the caller's thread. On failure, the error and message are stored before
	 * disconnect, so listeners that see DISCONNECTED can read them.
	 */
	@Override public void send(byte[] buf, int offset, int len) {
		OutputStream out = mOut;
		if (out != null) {
			try {
				out.write(buf, offset, len);
			} catch (IOException e) {
				mError = e;
				mMessage = e.getMessage();
				disconnect();
			}
		}
	}
	
	@Override public Status getStatus() {
		return mStatus;
	}
	
	@Override public String getMessage() {
		return mMessage;
	}
	
	@Override public Throwable getError() {
		return mError;
	}
	
	private void onData(byte[] buf, int offset, int len) {
		if (mListeners.isEmpty()) {
			Log.warn(getClass().getSimpleName(), "no listeners for data");
		} else {
			for (Listener listener : mListeners) {
				listener.onData(this, buf, offset, len);
			}
		}
	}
	
	private void setStatus(Status next) {
		// The old value is read before the assignment, so listeners hear only real changes;
		// setting CONNECTING while already CONNECTING notifies no one.
		if (mStatus != (mStatus = next)) {
			for (Listener listener : mListeners) {
				listener.onStatus(this, mStatus);
			}
		}
	}

	private class Worker extends AsyncTask<Void, Void, Void> {
		/**
		 * This is bound to the main looper, so every posted step runs on the main thread, the same
		 * thread as onPostExecute.
		 */
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		/**
		 * This is volatile so that kill(), called from another thread, sees the stream the
		 * background thread opened; it is still null if getIOStream has not returned.
		 */
		private volatile IOStream mIOStream;
		
		@Override protected Void doInBackground(Void... unused) {
			try {
				mIOStream = getIOStream();
				
				final InputStream in = mIOStream.getInputStream();
				final OutputStream out = mIOStream.getOutputStream();
				mHandler.post(new Runnable() {
					@Override public void run() {
						if (mWorker == Worker.this) {
							mOut = out;
							setStatus(Connection.Status.CONNECTED);
						}
					}
				});
				
				byte[] buf = new byte[4096];
				int bytesRead;
				
				// Cancellation is checked between reads. A read result of -1 ends the loop as a
				// normal end of stream.
				while (!isCancelled() && ((bytesRead = in.read(buf)) != -1)) {
					// need to copy array to make passing to handler thread thread-safe
					final byte[] copy = Arrays.copyOf(buf, bytesRead);
					mHandler.post(new Runnable() {
						@Override public void run() {
							if (mWorker == Worker.this) {
								onData(copy, 0, copy.length);
							}
						}
					});
				}
			} catch (final IOException e) {
				// An IOException after kill is expected and is not recorded. Otherwise the error
				// is posted before doInBackground returns, which queues it ahead of
				// onPostExecute's disconnect.
				if(!isCancelled()) {
					mHandler.post(new Runnable() {
						@Override public void run() {
							if(mWorker == Worker.this) {
								mError   = e;
								mMessage = e.getMessage();
							}
						}
					});
				}
			} finally {
				IO.close(mIOStream);
			}

			Log.debug(getClass().getSimpleName(), "background method exiting");

			return null;
		}
		
		@Override protected void onPostExecute(Void result) {
			// Only the current worker disconnects, so a stale worker ending late cannot tear down
			// a newer connection.
			if (mWorker == this) {
				disconnect();
			}
		}
		
		void kill() {
			// cancel(true) interrupts the background thread, and the stream is then closed as
			// well.
			cancel(true);
			IO.close(mIOStream);
		}
	}
}
