/*
 * Keeps one process-wide cache of paired Bluetooth devices whose names start with any configured
 * RFID prefix, plus the device the user selected. The list is filled lazily by an address lookup
 * or explicitly by fetchPairedDevices. getPairedDevices returns null until a fetch has found a
 * Bluetooth adapter.
 */
package nov.tuboscope.truasset.utils.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Set;

import nov.tuboscope.truasset.utils.AppConfig;

public class BluetoothManager {

    ArrayList<BluetoothDevice> pairedDevices;
    private static BluetoothManager instance;

    private BluetoothDevice selectedDevice;

    private static final String tag = BluetoothManager.class.getSimpleName();

    private BluetoothManager() {
    }


    /**
     * Created lazily on the first call, and every later call returns that same instance.
     */
    public static BluetoothManager getInstance() {
        if (instance == null) instance = new BluetoothManager();
        return instance;
    }


    public BluetoothDevice getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedDevice(BluetoothDevice selectedDevice) {
        this.selectedDevice = selectedDevice;
    }


    public ArrayList<BluetoothDevice> getPairedDevices() {
        return pairedDevices;
    }

    /**
     * Only the filtered RFID devices are searched, so a paired device without a matching name
     * prefix returns null here.
     */
    public BluetoothDevice getSelectedDeviceByAddress(String deviceAddress) {
        if (pairedDevices == null) fetchPairedDevices();

        // Still null when the device has no Bluetooth adapter
        if (pairedDevices == null) return null;

        for (BluetoothDevice d : pairedDevices) {
            if (d.getAddress().equals(deviceAddress)) return d;
        }

        return null;
    }


    public void fetchPairedDevices() {
        BluetoothAdapter myBluetooth = BluetoothAdapter.getDefaultAdapter();
        if (myBluetooth == null) {

            // Device does not support Bluetooth

            return;
        }
        Set<BluetoothDevice> devices = myBluetooth.getBondedDevices();


        ArrayList<BluetoothDevice> filteredPairedDevices = new ArrayList<>();

        // Prefixes match case-insensitively and nameless devices are skipped. A name matching two
        // prefixes is added once per matching prefix.
        for (BluetoothDevice bd : devices) {
            String name = bd.getName();
            if (name == null) continue;
            for (String devPrefix : AppConfig.RFID_DEVICE_PREFIXES) {
                if (name.toUpperCase().startsWith(devPrefix.toUpperCase())) {
                    filteredPairedDevices.add(bd);
                }
            }
        }
        // The whole list is replaced on each fetch, while an early return for a missing adapter
        // keeps the previous list.
        pairedDevices = filteredPairedDevices;


    }


}
