/*
 * Runs the third first-time-setup screen, where the RFID reader, the measurement unit and the app
 * language are chosen and saved to preferences from spinner selection callbacks. The reader list
 * starts with one fixed entry (the internal reader, or "not selected") followed by the paired
 * Bluetooth devices whose names begin with a known reader prefix. Picking a language saves it and
 * recreates the activity, so the new language takes effect. The next button opens the summary
 * screen.
 */
package nov.tuboscope.truasset.activities.firsttimesetup;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.akexorcist.bluetotohspp.library.BluetoothState;

import java.util.ArrayList;
import java.util.HashMap;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.enums.RFIDReaderType;
import nov.tuboscope.truasset.utils.AppConfig;
import nov.tuboscope.truasset.utils.bluetooth.BluetoothManager;

public class Step3Activity extends GenericRFIDAvailableActivity
        implements
        AdapterView.OnItemSelectedListener,
        View.OnClickListener {

    private static final String tag = Step3Activity.class.getSimpleName();

    private Spinner readersSpinner;
    private ArrayList<String> readersList;
    private ArrayAdapter<String> readersAdapter;

    private Spinner measurementsSpinner;
    private ArrayList<String> measurementsList;
    private ArrayAdapter<String> measurementsAdapter;

    private Spinner languagesSpinner;
    private ArrayList<String> languageNames;
    /**
     * languageKeys and languageNames are parallel lists: the name at index i is the map value for
     * the key at index i, in the map's keySet iteration order.
     */
    private ArrayList<String> languageKeys;
    private HashMap<String, String> languagesMap;
    private ArrayAdapter<String> languagesAdapter;

    private AppConfig appConfig;


    /**
     * Paired reader devices; the device at index i is shown at reader spinner position i + 1,
     * because position 0 holds the fixed entry.
     */
    ArrayList<BluetoothDevice> devicesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_time_setup_3);

        appConfig = AppConfig.getInstance();

        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        readersSpinner = (Spinner) findViewById(R.id.list_readers);
        measurementsSpinner = (Spinner) findViewById(R.id.list_metrics);
        languagesSpinner = (Spinner) findViewById(R.id.list_languages);

        readersList = new ArrayList<>();

        measurementsList = appConfig.getMeasurementsList();

        languagesMap = appConfig.getLanguagesMap();
        languageKeys = new ArrayList<>(languagesMap.keySet());
        languageNames = new ArrayList<>();


        for (String key : languageKeys) {
            languageNames.add(languagesMap.get(key));
        }

        readersAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_activities, readersList);
        readersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        measurementsAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_activities, measurementsList);
        measurementsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        languagesAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_activities, languageNames);
        languagesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        readersSpinner.setAdapter(readersAdapter);
        measurementsSpinner.setAdapter(measurementsAdapter);
        languagesSpinner.setAdapter(languagesAdapter);

        int pos;

        // indexOf gives -1 when the stored language key is not in the map.
        pos = languageKeys.indexOf(TruApp.getPreferences().getAppLanguage());

        languagesSpinner.setSelection(pos);
        // The first selection callback stores what the spinners show, so they show the stored values.
        measurementsSpinner.setSelection(Math.max(0, measurementsList.indexOf(TruApp.getPreferences().getMeasurement())));

        // The listeners are attached after the initial selections are set. The first callbacks
        // then store what the spinners are showing.
        readersSpinner.setOnItemSelectedListener(this);
        measurementsSpinner.setOnItemSelectedListener(this);
        languagesSpinner.setOnItemSelectedListener(this);
    }

    @Override
    protected void btSuccesfullyInitialized() {
        //List paired devices whose names start with a known RFID reader prefix

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Cleared first so that running this again does not list devices twice.
        devicesList.clear();
        for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
            String name = device.getName();
            if (name == null) continue;
            for (String devicePrefix : AppConfig.RFID_DEVICE_PREFIXES) {
                // The name is upper-cased before the prefix test. A device that matches two
                // prefixes is added once for each of them.
                if (name.toUpperCase().startsWith(devicePrefix)) {
                    devicesList.add(device);
                }
            }
        }

        fillDevicesListView();
    }

    private void fillDevicesListView() {
        // Position 0 is the internal reader when the app reports one; otherwise it is the
        // not-selected placeholder. deviceSelected relies on this layout.
        readersList.clear();
        TruApp app = (TruApp) getApplication();
        if (app.isInternalReaderAvailable()) {
            readersList.add(getString(R.string.internal_reader));
        } else {
            readersList.add(getString(R.string.not_selected));
        }

        for (BluetoothDevice device : devicesList) {
            readersList.add(device.getName());
        }
        readersAdapter.notifyDataSetChanged();
        // Restores the stored reader by its name; if that name is not listed, position 0 is shown.
        readersSpinner.setSelection(Math.max(0, readersList.indexOf(TruApp.getPreferences().getRfidReader())));
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    /**
     * Counts language callbacks so that the first one, caused by the initial selection, does not
     * save the language or restart the activity.
     */
    int count = 0;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d(tag, "onItemSelected: " + parent.getId() + " position: " + position);
        switch (parent.getId()) {
            case R.id.list_readers:

                deviceSelected(position);
                break;

            case R.id.list_languages:
                // The first callback finds count 0 and only increments it to 1. A later user pick
                // finds count 1, saves the language and restarts the activity, and the new
                // instance starts again at 0.
                if(count > 0) {//workaround to ignore the initial selection
                    TruApp.getPreferences().setAppLanguage(languageKeys.get(position));
                    // Finishing and restarting with the same intent rebuilds the screen, so it is
                    // shown in the newly stored language.
                    finish();
                    startActivity(getIntent());
                    count = 0;
                }

                count++;

                break;

            case R.id.list_metrics:

                // Stores the measurement list entry itself, which is the same string
                // StepCompleteActivity later shows.
                TruApp.getPreferences().setMeasurement(measurementsList.get(position));

                break;
        }

    }

    private void deviceSelected (int position) {
        // Position 0 stores the internal reader type and name when one is available; otherwise it
        // stores type NONE and an empty reader name.
        if(position == 0){
            TruApp app = (TruApp)getApplication();
            if(app.isInternalReaderAvailable()) {
                TruApp.getPreferences().setRFIDReaderType(RFIDReaderType.INTERNAL_READER.getValue());
                TruApp.getPreferences().setRfidReader(getString(R.string.internal_reader));
            } else {
                TruApp.getPreferences().setRFIDReaderType(RFIDReaderType.NONE.getValue());
                TruApp.getPreferences().setRfidReader("");
            }
        } else {

            TruApp app = (TruApp)getApplication();
            // Stops the Bluetooth service before switching to the paired device.
            app.stopBTService();

            //A paired device is selected

            BluetoothDevice device = devicesList.get(position - 1);

            if (device != null) {
                //store the selected device as the RFID reader
                TruApp.getPreferences().setRFIDReaderType(RFIDReaderType.BT_READER.getValue());
                TruApp.getPreferences().setSelectedRfidDeviceAddres(device.getAddress());
                TruApp.getPreferences().setRfidReader(device.getName());
                BluetoothManager.getInstance().setSelectedDevice(device);

                Intent result = new Intent();
                result.putExtra(BluetoothState.EXTRA_DEVICE_ADDRESS, device.getAddress());
                // Returns the device address under the Bluetooth state extra key as this
                // activity's result.
                setResult(RESULT_OK, result);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // This screen stays on the back stack, so the summary's back navigation returns here.
            Intent nextStepIntent = new Intent(this, StepCompleteActivity.class);
            startActivity(nextStepIntent);

        } else if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }


}
