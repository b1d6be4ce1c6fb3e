package com.tallemex.tranair.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.tallemex.tranair.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Lists the serial ports and paired Bluetooth devices a device can connect to.
 */
public final class SystemUtil {
    private static final String TAG = "SystemUtil";
    private static final String TTY_DRIVERS = "/proc/tty/drivers";

    private SystemUtil() {
    }

    /**
     * Device nodes of the kernel's serial tty drivers, as absolute paths in sorted order.
     * Pseudo-terminal slaves count too, so a virtual serial link works as a port.
     */
    public static String[] getSerialTtys() {
        final Set<String> ttys = new TreeSet<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(TTY_DRIVERS))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // name, node path, major, minor range, type
                final String[] fields = line.trim().split("\\s+");
                if (fields.length < 5 || !(fields[4].equals("serial") || fields[4].equals("pty:slave"))) {
                    continue;
                }
                final File node = new File(fields[1]);
                if (node.isDirectory()) {
                    // e.g. /dev/pts holds the numbered nodes
                    final String[] names = node.list();
                    for (String name : names == null ? new String[0] : names) {
                        if (name.matches("\\d+")) {
                            ttys.add(new File(node, name).getAbsolutePath());
                        }
                    }
                } else {
                    // e.g. /dev/ttyS is the prefix of /dev/ttyS0, /dev/ttyS1, ...
                    final File dir = node.getParentFile();
                    final String[] names = dir == null ? null : dir.list();
                    for (String name : names == null ? new String[0] : names) {
                        if (name.startsWith(node.getName()) && name.substring(node.getName().length()).matches("\\d+")) {
                            ttys.add(new File(dir, name).getAbsolutePath());
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.warn(TAG, "error reading " + TTY_DRIVERS, e);
        }
        return ttys.toArray(new String[ttys.size()]);
    }

    /**
     * Paired devices sorted by address. Empty without an adapter, with Bluetooth off, or without
     * the permission.
     */
    public static List<BluetoothDevice> getPairedBluetoothDevices() {
        final List<BluetoothDevice> devices = new ArrayList<>();
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            try {
                final Set<BluetoothDevice> bonded = adapter.getBondedDevices();
                if (bonded != null) {
                    devices.addAll(bonded);
                }
            } catch (SecurityException e) {
                Log.warn(TAG, "no permission to list paired devices", e);
            }
        }
        Collections.sort(devices, new Comparator<BluetoothDevice>() {
            @Override
            public int compare(BluetoothDevice a, BluetoothDevice b) {
                return a.getAddress().compareTo(b.getAddress());
            }
        });
        return devices;
    }
}
