/*
 * Serial-port connection: each connect opens the given tty at the given baud through SerialPort,
 * and exposes that port's streams as an IOStream.
 */
package com.tallemex.connections;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialConnection extends AbstractConnection {
	private final int mBaud;
	private final File mTty;

	public SerialConnection(File tty, int baud) {
		mTty  = tty;
		mBaud = baud;
	}
	
	/**
	 * This is called on the worker's background thread for every connect, so each reconnect opens
	 * a fresh SerialPort; closing the returned IOStream closes that port.
	 */
	@Override protected IOStream getIOStream() throws IOException {
		final SerialPort port = new SerialPort(mTty, mBaud, 0);

		return new IOStream() {
			@Override public InputStream  getInputStream()  throws IOException { return port.getInputStream();  }
			@Override public OutputStream getOutputStream() throws IOException { return port.getOutputStream(); }
			@Override public void         close()           throws IOException { port.close(); }
		};
	}
}
