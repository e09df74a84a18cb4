/*
 * Lets other code read the last scanned tag and control the Bluetooth reader connection.
 */
package nov.tuboscope.truasset.activities;

import android.bluetooth.BluetoothDevice;

public interface GenericRFIDAvailableActivityInterface {
    String getLastRFID();

    void reconnectBT();

    void changeBTDevice(BluetoothDevice device);
}
