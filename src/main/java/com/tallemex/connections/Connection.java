/*
 * Contract for a byte-stream connection: connect and disconnect, send bytes, callbacks for
 * received data and status changes, and the last error with its message.
 */
package com.tallemex.connections;

public interface Connection {
	void addListener(Listener listener);
	boolean removeListener(Listener listener);

	void connect();
	void disconnect();
	
	void send(byte[] buf, int offset, int len);
	
	Status getStatus();
	String getMessage();
	Throwable getError();
	
	enum Status { 
		CONNECTING, 
		CONNECTED, 
		DISCONNECTED 
	}
	
	interface Listener {
		void onData(Connection connection, byte[] buf, int offset, int len);
		void onStatus(Connection connection, Status status);
	}
}
