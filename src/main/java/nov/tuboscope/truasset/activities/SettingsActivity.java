/*
 * Fills four spinners from the paired Bluetooth devices, AppConfig's measurement and language
 * lists and the AppTheme values, and writes a changed pick back to TruApp's preferences. initViews
 * builds each list and finds the stored value's position in it. setupSpinner attaches the adapter
 * and the listener. onItemSelected sends a pick to the spinner's own handler by view id. The lists
 * are kept in fields so that a later position maps back to the same device, measurement or
 * language key.
 */
package nov.tuboscope.truasset.activities;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.enums.AppTheme;
import nov.tuboscope.truasset.models.enums.RFIDReaderType;
import nov.tuboscope.truasset.utils.AppConfig;
import nov.tuboscope.truasset.utils.bluetooth.BluetoothManager;

/**
 * Settings: the RFID reader, the measurement, the language and the theme, with the lists Step 3
 * of the first-time setup shows. Each spinner starts on the stored value and acts only when the
 * user picks another position (its tag holds the position in force), so the selection a spinner
 * reports when it is first laid out changes nothing. A new language or theme reopens the screen.
 */
public class SettingsActivity extends GenericRFIDAvailableActivity
        implements AdapterView.OnItemSelectedListener {

    private Spinner readersSpinner;
    private Spinner measurementsSpinner;
    private Spinner languagesSpinner;
    private Spinner themesSpinner;

    /**
     * Device i is shown at reader position i + 1, because position 0 is the internal or empty
     * entry.
     */
    private ArrayList<BluetoothDevice> devicesList;
    private ArrayList<String> measurementsList;
    /**
     * Keys and names are built in one pass over the same key set, so spinner position i always
     * stands for key i.
     */
    private ArrayList<String> languageKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        readersSpinner = (Spinner) findViewById(R.id.list_readers);
        measurementsSpinner = (Spinner) findViewById(R.id.list_metrics);
        languagesSpinner = (Spinner) findViewById(R.id.list_languages);
        themesSpinner = (Spinner) findViewById(R.id.list_themes);

        AppConfig appConfig = AppConfig.getInstance();

        // Readers: position 0 is the internal reader (or none), then the paired RFID readers.
        BluetoothManager.getInstance().fetchPairedDevices();
        devicesList = BluetoothManager.getInstance().getPairedDevices();
        // A null list becomes empty, leaving only position 0, so the loop and readerSelected never
        // meet null.
        if (devicesList == null) devicesList = new ArrayList<>();
        ArrayList<String> readersList = new ArrayList<>();
        readersList.add(getString(((TruApp) getApplication()).isInternalReaderAvailable() ? R.string.internal_reader : R.string.not_selected));
        // Stays 0 unless a paired address equals the stored one and the stored type is BT_READER;
        // with devices A and B and B stored, the list is [internal, A, B] and readerPos becomes 2.
        int readerPos = 0;
        for (BluetoothDevice device : devicesList) {
            readersList.add(device.getName());
            if (device.getAddress().equals(TruApp.getPreferences().getSelectedRfidDeviceAddres())
                    && RFIDReaderType.fromInt(TruApp.getPreferences().getRFIDReaderType()) == RFIDReaderType.BT_READER) {
                readerPos = readersList.size() - 1;
            }
        }

        measurementsList = appConfig.getMeasurementsList();

        HashMap<String, String> languagesMap = appConfig.getLanguagesMap();
        languageKeys = new ArrayList<>(languagesMap.keySet());
        ArrayList<String> languageNames = new ArrayList<>();
        for (String key : languageKeys) {
            languageNames.add(languagesMap.get(key));
        }

        ArrayList<String> themeNames = new ArrayList<>();
        for (AppTheme theme : AppTheme.values()) {
            themeNames.add(getString(theme.getName()));
        }

        setupSpinner(readersSpinner, readersList, readerPos);
        // indexOf gives -1 when the stored measurement or language is not in the list.
        setupSpinner(measurementsSpinner, measurementsList, measurementsList.indexOf(TruApp.getPreferences().getMeasurement()));
        setupSpinner(languagesSpinner, languageNames, languageKeys.indexOf(TruApp.getPreferences().getAppLanguage()));
        // The ordinal is the theme's position because themeNames was built in values() order, the
        // same order onItemSelected reads back.
        setupSpinner(themesSpinner, themeNames, AppTheme.getThemeByKey(TruApp.getPreferences().getAppTheme()).ordinal());
    }

    private void setupSpinner(Spinner spinner, ArrayList<String> items, int selected) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_activities, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // A negative index leaves the spinner on its first item while the tag still records -1.
        if (selected >= 0) spinner.setSelection(selected);
        // The tag is set before the listener, so the unboxing cast in onItemSelected always finds
        // an Integer.
        spinner.setTag(selected);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The tag is updated before the preference is written, so a second report of the same
        // position does nothing.
        if (position == (int) parent.getTag()) return;
        parent.setTag(position);
        switch (parent.getId()) {
            case R.id.list_readers:
                readerSelected(position);
                break;

            case R.id.list_metrics:
                TruApp.getPreferences().setMeasurement(measurementsList.get(position));
                break;

            case R.id.list_languages:
                // The key is stored before Refresh, so the reopened screen reads the new language.
                TruApp.getPreferences().setAppLanguage(languageKeys.get(position));
                Refresh();
                break;

            case R.id.list_themes:
                // AppTheme.values()[position] matches the position because the names were listed
                // in the same order.
                TruApp.getPreferences().setAppTheme(AppTheme.values()[position].getKey());
                Refresh();
                break;
        }
    }

    /**
     * Position 0 turns to the internal reader where the device has one, otherwise to no reader;
     * any other position hands the chosen paired device to the running Bluetooth service.
     */
    private void readerSelected(int position) {
        TruApp app = (TruApp) getApplication();
        if (position == 0) {
            RFIDReaderType type = app.isInternalReaderAvailable() ? RFIDReaderType.INTERNAL_READER : RFIDReaderType.NONE;
            // With no Bluetooth reader chosen, the Bluetooth service is stopped before the reader
            // type is stored.
            app.stopBTService();
            TruApp.getPreferences().setRFIDReaderType(type.getValue());
            // With no reader, the stored reader name is empty.
            TruApp.getPreferences().setRfidReader(type == RFIDReaderType.INTERNAL_READER ? getString(R.string.internal_reader) : "");
            if (footerView != null) footerView.setReaderType(type);
        } else {
            // Position 2 maps to devicesList index 1, which undoes the offset of the first entry.
            BluetoothDevice device = devicesList.get(position - 1);
            TruApp.getPreferences().setRFIDReaderType(RFIDReaderType.BT_READER.getValue());
            TruApp.getPreferences().setSelectedRfidDeviceAddres(device.getAddress());
            TruApp.getPreferences().setRfidReader(device.getName());
            BluetoothManager.getInstance().setSelectedDevice(device);
            if (footerView != null) footerView.setReaderType(RFIDReaderType.BT_READER);
            // Runs only after the preferences and BluetoothManager both hold the new device.
            changeBTDevice(device);
        }
    }

    /**
     * A cleared selection changes no preference.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onProgressChanged(int progress) {
    }
}
