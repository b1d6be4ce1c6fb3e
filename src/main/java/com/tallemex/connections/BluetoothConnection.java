/*
 * Connects to one Bluetooth device by address and service UUID over RFCOMM, and gives the
 * connected socket to the connection base class as an IOStream.
 */
package com.tallemex.connections;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothConnection extends AbstractConnection {
	/**
	 * A malformed address makes getRemoteDevice throw IllegalArgumentException, which is rethrown
	 * as IOException.
	 */
	private final String mAddress;
	private final UUID mUuid;

	public BluetoothConnection(String address, UUID uuid) {
		mAddress = address;
		mUuid = uuid;
	}

	@Override protected IOStream getIOStream() throws IOException {
		// A new RFCOMM link is opened on every connect attempt. Every failure is an IOException,
		// the only kind the worker catches.
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			throw new IOException("no Bluetooth adapter");
		}
		final BluetoothSocket socket;
		try {
			final BluetoothDevice device = adapter.getRemoteDevice(mAddress);
			socket = device.createRfcommSocketToServiceRecord(mUuid);
			// Device discovery is cancelled first because an active scan slows a connection
			// attempt; connect then blocks until the link is up or has failed.
			adapter.cancelDiscovery();
			socket.connect();
		} catch (IllegalArgumentException | SecurityException e) {
			throw new IOException("cannot open " + mAddress, e);
		}

		return new IOStream() {
			@Override public InputStream  getInputStream()  throws IOException { return socket.getInputStream();  }
			@Override public OutputStream getOutputStream() throws IOException { return socket.getOutputStream(); }
			// Closing the socket also ends both streams taken from it.
			@Override public void         close()           throws IOException { socket.close(); }
		};
	}
}
