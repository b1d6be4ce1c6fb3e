/*
 * Runs serial and Bluetooth connections end to end under Robolectric. A python3 child process
 * opens a pseudo-terminal that echoes input upper-cased, standing in as a serial port; Robolectric
 * shadows supply a bonded Bluetooth device and its socket streams. The listener collects received
 * bytes into one buffer, and the helpers poll while idling the main looper, so work the connection
 * posts there gets run. Each provider is also checked to throw IOException for a port or device it
 * cannot use.
 */
package com.tallemex.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    /** Echoes what it reads from a pseudo-terminal's master, upper-cased. */
    private static final String PTY_ECHO = "import os,pty,tty\n"
            + "m,s=pty.openpty()\ntty.setraw(s)\nprint(os.ttyname(s),flush=True)\n"
            + "while True:\n  d=os.read(m,1024)\n  os.write(m,d.upper())\n";

    /**
     * Accumulates the bytes from every onData call in the test, in arrival order.
     */
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();

    private final Connection.Listener mListener = new Connection.Listener() {
        @Override
        public void onData(Connection connection, byte[] buf, int offset, int len) {
            // Copies only the offset/len slice, not the whole buffer.
            mReceived.write(buf, offset, len);
        }

        @Override
        public void onStatus(Connection connection, Connection.Status status) {
        }
    };

    /**
     * Polls up to 500 times at 10 ms, about 5 s, idling the main looper each time; the assert then
     * fails with whatever status was last seen.
     */
    private void awaitMain(Connection connection, Connection.Status status) throws InterruptedException {
        for (int i = 0; i < 500 && connection.getStatus() != status; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(status, connection.getStatus());
    }

    /**
     * Returns what has arrived even if fewer than length bytes, decoded as US-ASCII; the caller's
     * assert catches a short read.
     */
    private String awaitReceived(int length) throws InterruptedException {
        for (int i = 0; i < 500 && mReceived.size() < length; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new String(mReceived.toByteArray(), StandardCharsets.US_ASCII);
    }

    @Test
    public void serialConnectionExchangesBytesOverPseudoTerminal() throws Exception {
        // Needs python3 on the path; the script's first output line is the slave device name.
        final Process echo = new ProcessBuilder("python3", "-c", PTY_ECHO).start();
        try {
            // Blocks until that line is printed, so the device exists before it is opened.
            final String tty = new BufferedReader(new InputStreamReader(echo.getInputStream())).readLine();
            final Connection connection = new SerialConnectionProvider().getConnection(new File(tty), 9600);
            connection.addListener(mListener);
            connection.connect();
            awaitMain(connection, Connection.Status.CONNECTED);

            // Written to the slave, read back by the script at the master and returned
            // upper-cased, so "hello" comes back as "HELLO".
            connection.send("hello".getBytes(StandardCharsets.US_ASCII), 0, 5);
            assertEquals("HELLO", awaitReceived(5));

            connection.disconnect();
            // Checked at once with no polling, so disconnect must set the status before it
            // returns.
            assertEquals(Connection.Status.DISCONNECTED, connection.getStatus());
        } finally {
            // The script loops forever, so it is destroyed even when an assertion fails.
            echo.destroy();
        }
    }

    @Test(expected = IOException.class)
    public void serialProviderRefusesUnknownPort() throws IOException {
        // Expects the failure from getConnection itself, before any connect().
        new SerialConnectionProvider().getConnection(new File("/dev/no-such-tty"), 9600);
    }

    @Test
    public void bluetoothConnectionExchangesBytesWithPairedDevice() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        final String address = "00:11:22:33:44:55";
        final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        // Makes the address a paired device; the last test shows an address outside this set is
        // refused.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The test feeds and drains this socket's shadow streams, so it expects the connection to
        // use the socket for the same device and UUID.
        final BluetoothSocket socket = device.createRfcommSocketToServiceRecord(uuid);

        final Connection connection = new BluetoothConnectionProvider().getConnection(address, uuid);
        connection.addListener(mListener);
        connection.connect();
        awaitMain(connection, Connection.Status.CONNECTED);

        // Bytes fed here are what the connection reads from the socket and hands to the listener.
        shadowOf(socket).getInputStreamFeeder().write("meter".getBytes(StandardCharsets.US_ASCII));
        assertEquals("meter", awaitReceived(5));

        connection.send("ok".getBytes(StandardCharsets.US_ASCII), 0, 2);
        final byte[] sent = new byte[2];
        // Reads the bytes the connection wrote to the socket; exactly two are expected.
        assertEquals(2, shadowOf(socket).getOutputStreamSink().read(sent));
        assertEquals("ok", new String(sent, StandardCharsets.US_ASCII));
        connection.disconnect();
    }

    @Test
    public void bluetoothProviderRefusesUnpairedDevice() {
        try {
            new BluetoothConnectionProvider().getConnection("00:11:22:33:44:66", UUID.randomUUID());
        } catch (IOException e) {
            // The refusal must name the address.
            assertTrue(e.getMessage().contains("00:11:22:33:44:66"));
            return;
        }
        // Reached only if no IOException was thrown.
        throw new AssertionError("unpaired device accepted");
    }
}
