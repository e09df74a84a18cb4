/*
 * Plain stand-in for the outside Bluetooth serial (SPP) library app.akexorcist.bluetotohspp, which
 * no package registry serves. Written only from this project's callers (utils/bluetooth/BTSPPService);
 * it holds only the members they use. It opens no Bluetooth link: connect() reports the link as
 * made, and deliver() hands data to every connected link as if read from its device.
 */
package app.akexorcist.bluetotohspp.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BluetoothSPP {
    private static final List<BluetoothSPP> connectedLinks = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothConnectionListener connectionListener;
    private OnDataReceivedListener dataReceivedListener;
    private boolean serviceStarted;
    private boolean connected;

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    public interface OnDataReceivedListener {
        /**
         * message is the data as ASCII text.
         */
        void onDataReceived(byte[] data, String message);
    }

    /**
     * No Bluetooth adapter is looked up, so the context is not kept.
     */
    public BluetoothSPP(Context context) {
    }

    public void setupService() {
        // Nothing to prepare without a Bluetooth link.
    }

    /**
     * The flag (whether the other side is an Android device) changes nothing here.
     */
    public void startService(boolean isAndroid) {
        serviceStarted = true;
    }

    /**
     * The link is reported as made on the main looper, after the caller's current work, so
     * listeners set right after connect() hear it. The address stands in for the device name.
     */
    public void connect(final String address) {
        handler.post(() -> {
            if (!serviceStarted || connected) return;
            connected = true;
            synchronized (connectedLinks) {
                connectedLinks.add(this);
            }
            if (connectionListener != null) connectionListener.onDeviceConnected(address, address);
        });
    }

    /**
     * Ends the link; a connected link reports the disconnection.
     */
    public void stopService() {
        serviceStarted = false;
        if (!connected) return;
        connected = false;
        synchronized (connectedLinks) {
            connectedLinks.remove(this);
        }
        if (connectionListener != null) connectionListener.onDeviceDisconnected();
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        this.connectionListener = listener;
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        this.dataReceivedListener = listener;
    }

    /**
     * Hands data to the data listener of every connected link, as if each had read it from its
     * device. For tests and for runs without a reader.
     */
    public static void deliver(byte[] data) {
        List<BluetoothSPP> links;
        synchronized (connectedLinks) {
            links = new ArrayList<>(connectedLinks);
        }
        for (BluetoothSPP link : links) {
            if (link.dataReceivedListener != null) {
                link.dataReceivedListener.onDataReceived(data, new String(data, StandardCharsets.US_ASCII));
            }
        }
    }
}
