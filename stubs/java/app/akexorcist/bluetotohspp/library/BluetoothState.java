/*
 * Plain stand-in for the outside Bluetooth serial (SPP) library app.akexorcist.bluetotohspp, which
 * no package registry serves. Written only from this project's callers; it holds only the
 * constants they use.
 */
package app.akexorcist.bluetotohspp.library;

public class BluetoothState {
    /**
     * Intent extra key for the address of the chosen device (Step3Activity's result).
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
}
