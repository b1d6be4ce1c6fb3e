/*
 * Hands out one BluetoothConnection per device address. It creates one only when the address
 * matches a device that was paired when this provider was constructed.
 */
package com.tallemex.connections;

import android.bluetooth.BluetoothDevice;

import com.tallemex.tranair.devices.SystemUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothConnectionProvider {
	private final Map<String, BluetoothConnection> mConnections = new HashMap<>();
	/**
	 * The paired list is read once, so a device paired later is rejected until a new provider is
	 * built.
	 */
	private final List<BluetoothDevice> mPairedDevices = SystemUtil.getPairedBluetoothDevices();

	public BluetoothConnection getConnection(String address, UUID uuid) throws IOException {
		// A cached connection is returned whatever uuid is passed; a second call with another uuid
		// gets the first connection.
		if (mConnections.containsKey(address)) {
			return mConnections.get(address);
		} else if (!isPaired(address)) {
			throw new IOException("no paired device matching " + address);
		} else {
			BluetoothConnection connection = new BluetoothConnection(address, uuid);
			mConnections.put(address, connection);
			return connection;
		}
	}
	
	private boolean isPaired(String address) {
		for (BluetoothDevice device : mPairedDevices) {
			// Addresses are compared as exact strings, so case matters.
			if (device.getAddress().equals(address)) {
				return true;
			}
		}
		return false;
	}
}
