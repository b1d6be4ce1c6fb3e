/*
 * Caches one SerialConnection per tty File. It creates one only when the file's absolute path is
 * among the serial ttys listed when this provider was built.
 */
package com.tallemex.connections;

import com.tallemex.tranair.devices.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SerialConnectionProvider {
	private final Map<File, SerialConnection> mConnections = new HashMap<>();
	private final String[] mTtys = SystemUtil.getSerialTtys();

	public SerialConnection getConnection(File tty, int baud) throws IOException {
		// The baud is ignored for a cached tty: /dev/ttyS1 first asked for at 9600 and later at
		// 115200 still returns the 9600 connection. Keys use File equality, so a relative and an
		// absolute form of one tty become separate entries.
		if (mConnections.containsKey(tty)) {
			return mConnections.get(tty);
		} else if (!isTty(tty)) {
			throw new IOException("no serial port matching " + tty.getAbsolutePath());
		} else {
			SerialConnection connection = new SerialConnection(tty, baud);
			mConnections.put(tty, connection);
			return connection;
		}
	}
	
	private boolean isTty(File file) {
		String path = file.getAbsolutePath();
		
		for (String tty : mTtys) {
			if (tty.equals(path)) {
				return true;
			}
		}
		
		return false;
	}
}
