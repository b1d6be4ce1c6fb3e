/*
 * Stand-in for android-serialport-api's SerialPort, which is a JNI library that no registry
 * serves. It keeps only the members SerialConnection calls and opens the device file for reading
 * and writing, so a pseudo-terminal works as a port. The baud rate and flags are not applied:
 * setting them needs termios, which the JVM does not reach.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;

public class SerialPort {
	private final FileChannel mIn;
	private final FileOutputStream mOut;

	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		// A channel, unlike a plain stream, wakes a blocked read when it is closed.
		mIn = new FileInputStream(device).getChannel();
		try {
			mOut = new FileOutputStream(device);
		} catch (IOException e) {
			mIn.close();
			throw e;
		}
	}

	public InputStream getInputStream() {
		return Channels.newInputStream(mIn);
	}

	public OutputStream getOutputStream() {
		return mOut;
	}

	public void close() {
		try {
			mIn.close();
			mOut.close();
		} catch (IOException e) {
			// nothing left to release
		}
	}
}
