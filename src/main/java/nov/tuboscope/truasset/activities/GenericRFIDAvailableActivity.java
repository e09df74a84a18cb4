/*
 * Base activity for screens that read RFID tags. Tags come from the internal reader driver
 * (Lf125KManager, through a Handler) or from the Bluetooth reader service (BTSPPService, through a
 * broadcast). Each tag is checked against stored assets, gives sound and vibration feedback, is
 * logged, and is passed to subclasses through newRFIDAvailable only when accepted. onCreate builds
 * the driver, receiver, player and service connection. onStart/onStop bind and unbind the
 * Bluetooth service when that reader type is chosen, and onResume/onPause register the receivers
 * and open or close the internal reader. Hardware function keys hold the internal reader on and
 * toggle a touch lock that is stored in the application object.
 */
package nov.tuboscope.truasset.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.firsttimesetup.Step3Activity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.ScanLogsRepo;
import nov.tuboscope.truasset.models.enums.RFIDReaderType;
import nov.tuboscope.truasset.models.enums.Sounds;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.utils.bluetooth.BTSPPService;
import nov.tuboscope.truasset.utils.bluetooth.BTStatus;
import nov.tuboscope.truasset.utils.bluetooth.BluetoothManager;
import nov.tuboscope.truasset.utils.bluetooth.IBTStatusListener;
import nov.tuboscope.truasset.utils.lf125.Lf125KManager;

public abstract class GenericRFIDAvailableActivity extends BaseAppActivity implements
        OnTouchStateChangedListener, GenericRFIDAvailableActivityInterface, IBTStatusListener, IGenericRFIDAvailableActivity {

    private static final String tag = GenericRFIDAvailableActivity.class.getSimpleName();
    /**
     * Static, so the last tag is shared by every instance of this class and its subclasses; it is
     * set on every read, including null or malformed ones.
     */
    private static String lastRFID;

    /**
     * Subclasses set this to accept tags with no matching asset; such reads still play the
     * double-read sound but do reach newRFIDAvailable.
     */
    protected boolean allowUnknownRFIDs = false;
    /**
     * Loaded from preferences in onStart, and set true and saved when the user picks Ignore in
     * either Bluetooth dialog.
     */
    boolean ignoreBluetooth = false;
    /**
     * True only from onServiceConnected until disconnect or unbind; reconnectBT and changeBTDevice
     * do nothing while it is false, because btsppService may not be set yet.
     */
    boolean bound = false;
    /**
     * Records that bindService was called in onStart, so onStop unbinds only in that case;
     * unbinding a connection that was never bound throws.
     */
    private boolean bindRequested = false;
    /**
     * One player reused for all sounds: created in onCreate, reset and reloaded for each clip in
     * playSoundFromRes, released in onDestroy.
     */
    MediaPlayer mp;

    AssetRepo assetRepo = new AssetRepo(this);
    ScanLogsRepo scanLogsRepo = new ScanLogsRepo(this);
    /**
     * Opened with mHandler in onResume, started and paused by keys or the footer button, closed in
     * onPause.
     */
    private Lf125KManager manager;
    Intent intent;
    ServiceConnection sConn;
    BTSPPService btsppService;

    /**
     * Ensures manager.start and manager.pause run only on a real change of state, and keeps the
     * footer icon in step with the reader.
     */
    private boolean internalRfidManagerStarted = false;

    KeyReceiver keyReceiver;

    RFIDTagReceiver btRFIDTagReceiver;

    /**
     * Created during construction with the no-argument Handler constructor, so it runs on the
     * looper of the thread that creates the activity.
     */
    private Handler mHandler = new GenericRFIDFetchedHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new Lf125KManager();
        btRFIDTagReceiver = new RFIDTagReceiver();
        // The first clip loaded here only gives a ready player; playSoundFromRes resets it and
        // loads the wanted clip each time.
        mp = MediaPlayer.create(getApplicationContext(), R.raw.rfidscanner);
        intent = new Intent(this, BTSPPService.class);
        sConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Log.d(tag, "onServiceConnected");
                btsppService = ((BTSPPService.BTSPPServiceBinder) binder).getService();

                // Registers this activity for status updates and syncs the footer icon with the
                // current status as soon as binding completes.
                btsppService.setBTStatusListener(GenericRFIDAvailableActivity.this);
                if (footerView != null) {
                    footerView.updateBluetoothImage(btsppService.getCurrentBTStatus());
                }
                // Set only after btsppService is assigned, so code that checks bound never sees an
                // unset service.
                bound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(tag, "onServiceDisconnected");
                bound = false;
            }
        };

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Nothing Bluetooth-related happens here, not even binding, unless the saved reader type
        // is the Bluetooth reader.
        if (RFIDReaderType.fromInt(TruApp.getPreferences().getRFIDReaderType()) == RFIDReaderType.BT_READER) {
            // Step3Activity always initialises Bluetooth, whatever the login or service state.
            if (this instanceof Step3Activity) {
                initBt();
            }

            // Other screens set up Bluetooth only after login, only while the service is not yet
            // running, and never on the settings screen; a saved ignore choice just shows the
            // disabled icon.
            if (TruApp.isAppStartedAndLogged() && !((TruApp) getApplication()).isBTServiceStarted() && !(this instanceof SettingsActivity)) {
                ignoreBluetooth = TruApp.getPreferences().getIsBluetoothIgnored();
                if (ignoreBluetooth) {
                    if (footerView != null) {
                        footerView.updateBluetoothImage(BTStatus.DISABLED);
                    }
                } else {
                    initBt();
                }
            }
            // Binds on every start, even when setup was skipped; BIND_AUTO_CREATE creates the
            // service if needed so the status listener can attach.
            this.bindService(intent, sConn, BIND_AUTO_CREATE);
            bindRequested = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bindRequested) {
            this.unbindService(sConn);
            bindRequested = false;
            bound = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerKeyReceiver();
        // The Bluetooth path delivers tags as this broadcast action; on API 33+ the receiver is
        // registered as not exported, so broadcasts from other apps are not delivered to it.
        IntentFilter rfidFilter = new IntentFilter("nov.tuboscope.truasset.ACTION_RFID_FETCHED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(btRFIDTagReceiver, rfidFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(btRFIDTagReceiver, rfidFilter);
        }
        // The same check in onPause closes the reader, so open and close stay paired.
        if (((TruApp) getApplication()).isInternalReaderUsed()) {
            manager.open(mHandler);
        }
        // Applies the app-wide touch-lock state so that a lock set on another screen carries over
        // to this window.
        touchStateChanged(((TruApp) getApplication()).isTouchScreenLocked());
    }

    private void registerKeyReceiver() {
        // A fresh receiver is created on each resume, and onPause unregisters it.
        keyReceiver = new KeyReceiver();
        IntentFilter keyFilter = new IntentFilter();
        keyFilter.addAction("android.rfid.FUN_KEY");
        keyFilter.addAction("android.intent.action.FUN_KEY");
        registerReceiver(keyReceiver, keyFilter);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters both receivers registered in onResume.
        unregisterReceiver(keyReceiver);
        unregisterReceiver(btRFIDTagReceiver);
        if (((TruApp) getApplication()).isInternalReaderUsed()) {
            manager.close();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (footerView != null) {
            footerView.setReaderType(RFIDReaderType.fromInt(TruApp.getPreferences().getRFIDReaderType()));
            ImageButton btnRFIDReader = footerView.getBtnRFIDReaderStatus();
            if (btnRFIDReader != null) {
                // The footer reader button toggles the internal reader with the same start and
                // stop used by the hardware keys.
                btnRFIDReader.setOnClickListener(v -> {
                    if (!internalRfidManagerStarted) {
                        startInternalRFIDReader();
                    } else {
                        stopInternalRFIDReader();
                    }
                });
            }
        }
        if (headerView != null) {
            headerView.setOnTouchStateChangedListener(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 385 is the request code turnOnBT uses for the system enable-Bluetooth prompt; when it
        // returns OK, device selection and service start go on.
        if (requestCode == 385 && resultCode == Activity.RESULT_OK) {
            btSuccesfullyInitialized();
        }
    }

    /**
     * Three outcomes: no adapter gives a toast and the disabled icon; adapter off gives the
     * disabled icon and asks to enable it; adapter on continues to btSuccesfullyInitialized.
     */
    private void initBt() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, getString(R.string.no_bt_adapter), Toast.LENGTH_SHORT).show();
            if (footerView != null) {
                footerView.updateBluetoothImage(BTStatus.DISABLED);
            }
        } else if (!bluetoothAdapter.isEnabled()) {
            if (footerView != null) {
                footerView.updateBluetoothImage(BTStatus.DISABLED);
            }
            turnOnBT();
        } else {
            btSuccesfullyInitialized();
        }
    }

    /**
     * Picks the device for the service in order: the device held by BluetoothManager; otherwise
     * the device matching the address saved in preferences, which is stored back as selected;
     * otherwise a dialog asks the user to choose one in settings.
     */
    protected void btSuccesfullyInitialized() {
        BluetoothDevice device = BluetoothManager.getInstance().getSelectedDevice();
        if (device != null) {//if is available, just start service
            Toast.makeText(this, getString(R.string.selected_device) + " " + device.getName(), Toast.LENGTH_SHORT).show();
            ((TruApp) getApplication()).startBTService(device);
        } else {
            Log.d(tag, "There is no selected device, try to get it according to saved address, or select new on settings screen");
            String deviceAddress = TruApp.getPreferences().getSelectedRfidDeviceAddres();
            BluetoothDevice selected = BluetoothManager.getInstance().getSelectedDeviceByAddress(deviceAddress);
            if (selected == null) {
                Log.d(tag, "get get selected device according shared prefs, show dialog");
                showNeedToSelectDeviceDialog();
            } else {
                Toast.makeText(this, getString(R.string.toast_selected_device) + " " + selected.getName(), Toast.LENGTH_SHORT).show();
                BluetoothManager.getInstance().setSelectedDevice(selected);
                Log.d(tag, "selected device was found according to shared prefs address");
                ((TruApp) getApplication()).startBTService(selected);
            }
        }
    }

    protected void turnOnBT() {
        // Positive launches the system enable request with code 385, handled in onActivityResult;
        // negative saves the ignore choice, so later onStart calls skip initBt except on
        // Step3Activity.
        DialogInterface.OnClickListener buttonsListener = (di, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, 385);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    ignoreBluetooth = true;
                    TruApp.getPreferences().setIgnoreBluetooth(ignoreBluetooth);
                    di.dismiss();
                    break;
            }
        };
        showDialog(buttonsListener, R.string.dialog_message_turn_on_bt, R.string.btn_ok, R.string.btn_ignore);
    }

    private void showNeedToSelectDeviceDialog() {
        // Positive opens settings with request code 384; negative saves the ignore choice, as in
        // turnOnBT.
        DialogInterface.OnClickListener buttonsListener = (di, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    openSettingsActivity();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    ignoreBluetooth = true;
                    TruApp.getPreferences().setIgnoreBluetooth(ignoreBluetooth);
                    di.dismiss();
                    break;
            }
        };
        showDialog(buttonsListener, R.string.dialog_message_device_not_selected, R.string.ok, R.string.btn_ignore);
    }

    /**
     * Each mapped sound is paired with a vibration: 300 ms for a good read and 600 ms for an
     * unknown or rejected one; any other value does nothing.
     */
    public void playSound(Sounds sound) {
        switch (sound) {
            case RFID_RECEIVED:
                playRfidReceivedSound();
                vibrateOK();
                break;
            case DOUBLE_RFID_RECEIVED:
                playDoubleRfidReceivedSound();
                vibrateWrong();
                break;
        }
    }

    protected void playRfidToBePairReceivedSound() {
        playSoundFromRes(R.raw.rfidscannerpair, "rfidscannerpair: ");
    }

    protected void playRfidReceivedSound() {
        playSoundFromRes(R.raw.rfidscanner, "playRfidReceivedSound: ");
    }

    protected void playDoubleRfidReceivedSound() {
        playSoundFromRes(R.raw.rfidscannerdouble, "playDoubleRfidReceivedSound: ");
    }

    /**
     * Stops the player (errors ignored when it is in a state that cannot stop), resets it to idle,
     * loads the raw clip by its descriptor range, then starts it from the prepared callback so
     * preparation does not block the UI thread. Any failure logs errorMessage and closes the
     * descriptor.
     */
    protected void playSoundFromRes(int rawFile, String errorMessage) {
        MediaPlayer mp = this.mp;
        try {
            mp.stop();
        } catch (IllegalStateException ignored) {
        }
        mp.reset();
        AssetFileDescriptor fd = null;
        try {
            fd = getResources().openRawResourceFd(rawFile);
            if (fd == null) return;
            // Offset and length are needed because a raw resource sits inside the APK; the bare
            // descriptor spans more than this clip.
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The player keeps its own reference once setDataSource returns, so the descriptor is
            // closed at once.
            fd.close();
            mp.setOnPreparedListener(mp1 -> mp1.start());
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e(tag, errorMessage);
            if (fd != null) {
                try {
                    fd.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    protected void vibrateOK() {
        ((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
    }

    protected void vibrateWrong() {
        ((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(600);
    }

    private void openSettingsActivity() {
        Intent intent = new Intent(GenericRFIDAvailableActivity.this, SettingsActivity.class);
        startActivityForResult(intent, 384);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.e("", "" + keyCode);
        return super.onKeyUp(keyCode, event);
    }

    //region KeyReceiver
    // Hardware function keys: 132/133/135 hold the internal reader on, 131 toggles the touch lock
    private class KeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The key code may arrive under either "keyCode" or "keycode"; the second is read only
            // when the first is missing or 0.
            int keyCode = intent.getIntExtra("keyCode", 0);
            if (keyCode == 0) {
                keyCode = intent.getIntExtra("keycode", 0);
            }
            // A missing "keydown" extra counts as a key release, so for reader keys it stops the
            // internal reader.
            boolean keyDown = intent.getBooleanExtra("keydown", false);
            if (keyDown) {
                Log.d(tag, "KeyReceiver:keyCode = down" + keyCode);
                switch (keyCode) {
                    case 132:
                    case 133:
                    case 135:
                        startInternalRFIDReader();
                        break;
                    case 131:
                        // Each press of 131 flips the touch lock that is stored in the application
                        // object.
                        boolean onState = ((TruApp) getApplication()).isTouchScreenLocked();
                        boolean newState = onState;
                        if (keyCode == 131) {
                            newState = !onState;
                        }
                        if (newState != onState) {
                            touchStateChanged(newState);
                        }
                        break;
                }
            } else {
                Log.d(tag, "KeyReceiver:keyCode = up" + keyCode);
                switch (keyCode) {
                    case 132:
                    case 133:
                    case 135:
                        stopInternalRFIDReader();
                        break;
                }
            }
        }
    }
    //endregion

    public void startInternalRFIDReader() {
        // Repeated key-down broadcasts while the key is held do not restart the manager.
        if (!internalRfidManagerStarted) {
            footerView.updateRFIDImageStatus(true);
            manager.start();
            internalRfidManagerStarted = true;
        }
    }

    /**
     * Pauses rather than closes, so the reader stays open until onPause and start can resume it.
     */
    public void stopInternalRFIDReader() {
        if (internalRfidManagerStarted) {
            footerView.updateRFIDImageStatus(false);
            manager.pause();
            internalRfidManagerStarted = false;
        }
    }

    /**
     * Volume keys only unlock: if the screen is locked they clear the lock and consume the event,
     * so the volume does not change; if it is already unlocked the key goes to super as normal.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onState = ((TruApp) getApplication()).isTouchScreenLocked();
        boolean newTouchState = onState;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                newTouchState = false;
                break;
        }
        if (newTouchState != onState) {
            touchStateChanged(newTouchState);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void touchStateChanged(boolean deactivated) {
        if (deactivated) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Toast.makeText(this, R.string.toast_touch_deactivated, Toast.LENGTH_SHORT).show();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        if (headerView != null) {
            headerView.setTouchScreenLockedState(deactivated);
        }
        ((TruApp) getApplication()).setTouchScreenState(deactivated);
    }

    @Override
    public String getLastRFID() {
        return lastRFID;
    }

    @Override
    public void reconnectBT() {
        if (bound) {
            btsppService.recconect();
        }
    }

    @Override
    public void changeBTDevice(BluetoothDevice device) {
        if (bound) {
            btsppService.changeBTDevice(device);
        }
    }

    @Override
    public void onBTStatusChanged(BTStatus statys) {
        if (footerView != null) {
            footerView.updateBluetoothImage(statys);
        }

    }

    /**
     * Receives tags from the Bluetooth path; a missing extra yields null, which newRFIDFetched
     * handles without a lookup.
     */
    class RFIDTagReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(tag, "onReceive intent: " + intent.getAction());
            String rfid = intent.getStringExtra("nov.tuboscope.truasset.RFID_EXTRA");
            newRFIDFetched(rfid);
        }
    }

    @Override
    public void newRFIDFetched(String rfid) {
        lastRFID = rfid;
        if (rfid != null && !rfid.isEmpty() && rfid.length() == 10) {
            Asset asset = assetRepo.getItemByRFID(rfid);
            if (asset == null) {
                if (allowUnknownRFIDs) {
                    playSound(Sounds.DOUBLE_RFID_RECEIVED);
                    newRFIDAvailable();
                } else {
                    playSound(Sounds.DOUBLE_RFID_RECEIVED);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle(getString(R.string.dialog_title_read_rfid));
                    dialog.setMessage(rfid + " - " + getString(R.string.dialog_message_unknown_RFID));
                    dialog.setPositiveButton(getString(R.string.ok), null);
                    dialog.create().show();
                }
            } else {
                // Customer users may only scan their own customer's assets: an owner key of 12
                // with 12 selected is accepted, while 7 against 12 shows a dialog naming 7 and
                // plays the bad-read sound.
                if (TruApp.getPreferences().getTDUserType() == UserType.CUSTOMERS.getValue()) {
                    if (asset.getOwnerCustomerPKey() == TruApp.getPreferences().getSelectedCustomerPKey()) {
                        playSound(Sounds.RFID_RECEIVED);
                        newRFIDAvailable();

                    } else {
                        showDialog(String.format(getString(R.string.dialog_message_customer_different), asset.getOwnerCustomerPKey()), R.string.ok);
                        playSound(Sounds.DOUBLE_RFID_RECEIVED);
                    }
                } else {
                    playSound(Sounds.RFID_RECEIVED);
                    newRFIDAvailable();
                }
            }
        }
        // Every read is logged, including unknown, rejected and malformed ones, and the internal
        // reader is paused after each read, so it must be started again for the next tag.
        scanLogsRepo.insertScanLog(rfid);
        stopInternalRFIDReader();
    }

    /**
     * Hook for subclasses, called only for accepted reads, after the sound has been requested.
     */
    protected void newRFIDAvailable() {

    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive; messages are dropped once it is gone, and only messages whose what equals
     * Lf125KManager.LF are handled, with the tag under "data".
     */
    static class GenericRFIDFetchedHandler extends Handler {
        private final WeakReference<IGenericRFIDAvailableActivity> rfidListenerWR;

        GenericRFIDFetchedHandler(IGenericRFIDAvailableActivity rfidListener) {
            super();
            this.rfidListenerWR = new WeakReference<>(rfidListener);
        }

        @Override
        public void handleMessage(Message msg) {
            IGenericRFIDAvailableActivity listener = rfidListenerWR.get();
            if (listener != null) {
                if (msg.what == Lf125KManager.LF) {
                    listener.newRFIDFetched(msg.getData().getString("data"));
                }
            }
        }
    }
}
