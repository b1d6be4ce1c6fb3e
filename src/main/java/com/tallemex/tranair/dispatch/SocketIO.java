/*
 * Connects one unit to a Socket.IO server, tracks a DISCONNECTED/CONNECTING/CONNECTED state and
 * broadcasts each change on the state bus. connect() and disconnect() change the state from the
 * caller's side. Socket listeners built in createSocket() post drops, errors, the
 * join-then-CONNECTED step and incoming commands to the main looper. Outgoing text is prefixed
 * with the unit id. Incoming command text goes to the interpreter together with this object, so
 * the interpreter can reply through send().
 */
package com.tallemex.tranair.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.eldefen.event.EventBus;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.tallemex.tranair.Log;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketIO implements Middleware
{
	private static final String TAG = "SocketIO";

	private static final String EVENT_JOIN = "join";
	private static final String EVENT_OUTGOING_MESSAGE = "Message";
	private static final String EVENT_INCOMING_MESSAGE = "Command";

	private final EventBus<MiddlewareState> mStateBus;
	private final MessageInterpreter mInterpreter;
	private final String mUnitId;
	private MiddlewareState mState = MiddlewareState.DISCONNECTED;
	private final Socket mSocket;

	public SocketIO(EventBus<MiddlewareState> stateBus, MessageInterpreter interpreter, URI uri, String unitId)
	{
		mStateBus = stateBus;
		mInterpreter = interpreter;
		mUnitId = unitId;
		mSocket = createSocket(uri);
	}

	@Override
	public void connect()
	{
		// Only a DISCONNECTED socket is started; a second call while CONNECTING or CONNECTED does
		// nothing.
		if (mState == MiddlewareState.DISCONNECTED)
		{
			setState(MiddlewareState.CONNECTING);
			mSocket.connect();
		}
	}

	@Override
	public void send(String message)
	{
		// Sending is allowed while CONNECTING as well as CONNECTED. With unit id "7" and message
		// "ACK", the server receives "7:ACK".
		if (mState != MiddlewareState.DISCONNECTED)
		{
			Log.info(TAG, "sending \"" + message + "\"");
			mSocket.emit(EVENT_OUTGOING_MESSAGE, mUnitId + ":" + message);
		}
		else
		{
			Log.warn(TAG, "sent while disconnected: " + message);
		}
	}

	@Override
	public void disconnect()
	{
		// The state becomes DISCONNECTED before the socket closes, so the EVENT_DISCONNECT
		// listener that follows sees it and does not move back to CONNECTING.
		if (mState != MiddlewareState.DISCONNECTED)
		{
			setState(MiddlewareState.DISCONNECTED);
			mSocket.disconnect();
		}
	}

	private void setState(MiddlewareState state)
	{
		// Broadcasts only real changes, so repeated drops while already CONNECTING produce a
		// single event.
		if (mState != state)
		{
			mState = state;
			mStateBus.broadcast(state);
		}
	}

	private Socket createSocket(URI uri)
	{
		// -- create socket
		IO.Options options = new IO.Options();
		// forceNew gives this instance its own connection, and reconnection lets the client retry
		// after a drop, during which the listeners below report CONNECTING.
		options.forceNew = true;
		options.reconnection = true;
		final Socket socket = IO.socket(uri, options);

		final Handler handler = new Handler(Looper.getMainLooper());

		socket.on(Socket.EVENT_CONNECT, new Emitter.Listener()
		{
			@Override
			public void call(Object... args)
			{
				Log.debug(TAG, "socket connected");
				JSONObject json = new JSONObject();
				try
				{
					json.put("UnitID", mUnitId);
				}
				catch (JSONException e)
				{
					throw new RuntimeException(e);
				}

				// join as this unit
				socket.emit(EVENT_JOIN, json);

				// The join is sent on every connect, including automatic reconnects, and CONNECTED
				// is reported on the main thread only after it.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						setState(MiddlewareState.CONNECTED);
					}
				});
			}
		});

		socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener()
		{
			@Override
			public void call(Object... args)
			{
				Log.debug(TAG, "socket disconnected");

				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// A drop after disconnect() must not revive the state; otherwise the
						// client is retrying, so CONNECTING is reported.
						if (mState != MiddlewareState.DISCONNECTED)
							setState(MiddlewareState.CONNECTING);
					}
				});
			}
		});

		socket.on(Socket.EVENT_ERROR, new Emitter.Listener()
		{
			@Override
			public void call(Object... args)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Like a drop, an error after disconnect() leaves the state alone.
						if (mState != MiddlewareState.DISCONNECTED)
							setState(MiddlewareState.CONNECTING);
					}
				});
			}
		});

		socket.on(EVENT_INCOMING_MESSAGE, new Emitter.Listener()
		{
			@Override
			public void call(final Object... args)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Only the first argument is used, as text; a missing or null one is
						// logged and dropped.
						if (args != null && args.length != 0 && args[0] != null)
						{
							String msg = args[0].toString();
							Log.info(TAG, "received \"" + msg + "\"");
							mInterpreter.interpret(SocketIO.this, msg);
						}
						else
							Log.warn(TAG, "received empty message");
					}
				});
			}
		});

		return socket;
	}
}
