/*
 * Runs as an Android service that owns one Bluetooth serial (SPP) link to an RFID reader through
 * the BluetoothSPP library. The target device comes from the start intent's EXTRA_DEVICE or from
 * changeBTDevice. Every start tears down the previous BluetoothSPP instance, builds a new one and
 * connects, and each status event flows through btStatusChanged, which records the status and
 * notifies an optional listener. Scanned tags are stripped to letters and digits and broadcast
 * app-wide. Bound clients reach the instance through the binder to switch device, reconnect or
 * register a listener.
 */
package nov.tuboscope.truasset.utils.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.akexorcist.bluetotohspp.library.BluetoothSPP;

import nov.tuboscope.truasset.app.TruApp;

public class BTSPPService extends Service {
    private static final String tag = BTSPPService.class.getSimpleName();
    private BTSPPServiceBinder binder;
    private BluetoothSPP bt;
    BluetoothDevice device;
    private IBTStatusListener btStatusListener;
    /**
     * Stays DISCONNECTED until the first connection attempt moves it to CONNECTING.
     */
    private BTStatus currentBTStatus = BTStatus.DISCONNECTED;


    /* Constructor */
    public BTSPPService() {
        binder = new BTSPPServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(tag, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(tag, "onStartCommand");

        // A null intent, as when the system restarts the service, leaves the stored device and any
        // existing connection untouched.
        if (intent != null) {
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            startBTService();
        }


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy");
        super.onDestroy();

        // Stops the library's service so the serial link does not outlive this service.
        stopBTService();
    }


    public class BTSPPServiceBinder extends Binder {
        public BTSPPService getService() {
            return BTSPPService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.d(tag, "onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Stops the current link before swapping devices, so the old device's connection is released
     * before the new one is opened.
     */
    public void changeBTDevice(BluetoothDevice device) {
        Log.d(tag, "changeBTDevice: " + device.getName());
        stopBTService();
        this.device = device;
        startBTService();
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(tag, "onRebind");
        super.onRebind(intent);
    }

    /**
     * Reconnects to the same stored device; if no device was ever set, the old link is still
     * stopped but no new one starts.
     */
    public void recconect() {
        stopBTService();
        startBTService();
    }


    /**
     * Does nothing before the first start, since bt is only created in startBTService.
     */
    private void stopBTService() {
        if (bt != null)
            bt.stopService();

    }

    private void startBTService() {

        if (device == null) {
            Log.d(tag, "Device is null");
            return;
        }

        // Repeated starts first stop the previous instance, so at most one BluetoothSPP connection
        // is ever active here.
        stopBTService();
        bt = new BluetoothSPP(BTSPPService.this);

        bt.setupService();
        bt.startService(false);
        bt.connect(device.getAddress());
        // The status becomes CONNECTING right after connect is requested; later library callbacks
        // move it to CONNECTED, DISCONNECTED or CONNECTION_FAILED.
        btStatusChanged(BTStatus.CONNECTING);

        bt.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            @Override
            public void onDeviceConnected(String name, String address) {
                Log.d(tag, "onDeviceConnected: " + name);
                btStatusChanged(BTStatus.CONNECTED);

            }

            @Override
            public void onDeviceDisconnected() {
                Log.d(tag, "onDeviceDisconnected: " + device.getName());
                btStatusChanged(BTStatus.DISCONNECTED);
            }

            @Override
            public void onDeviceConnectionFailed() {
                Log.d(tag, "onDeviceConnectionFailed: " + device.getName());
                btStatusChanged(BTStatus.CONNECTION_FAILED);
            }
        });

        bt.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
            @Override
            public void onDataReceived(byte[] data, String rfid) {
                Log.d(tag, "setOnDataReceivedListener: " + data.toString() + ": " + rfid);

                sendRFIDByBroadcast(rfid);
            }
        });

    }

    /**
     * All status updates pass through here, so getCurrentBTStatus matches the last event even when
     * no listener is registered.
     */
    private void btStatusChanged(BTStatus btStatus) {
        currentBTStatus = btStatus;
        if (btStatusListener != null) btStatusListener.onBTStatusChanged(btStatus);
    }

    private void sendRFIDByBroadcast(String _rfid) {
        // Drops every character that is not an ASCII letter or digit, e.g. "E2-00 34\r\n" becomes
        // "E20034".
        String normalizedRFID = _rfid.replaceAll("[^A-Za-z0-9]", "");
        Log.d(tag, "normalized rfid: " + normalizedRFID);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("nov.tuboscope.truasset.ACTION_RFID_FETCHED");
        broadcastIntent.putExtra("nov.tuboscope.truasset.RFID_EXTRA", normalizedRFID);
        // Sent through the application context, so any receiver registered for this action gets
        // the tag.
        TruApp.getContext().sendBroadcast(broadcastIntent);
    }

    /**
     * Holds a single listener, so a new one replaces the old and null stops notifications. The
     * listener is not told the current status on registration, so callers should read
     * getCurrentBTStatus themselves.
     */
    public void setBTStatusListener(IBTStatusListener btStatusListener) {
        this.btStatusListener = btStatusListener;
    }

    public BTStatus getCurrentBTStatus() {
        return currentBTStatus;
    }
}
