/*
 * Hosts the first setup screen: three spinners for portal, customer and region, each backed by a
 * SparseArray that an adapter displays, plus a Next button. The activity is the passive view of a
 * presenter created in onCreate. On every resume it opens a progress dialog and hands a fresh
 * TaskProgressListener to the presenter, which authenticates and then pushes lists, row visibility
 * and enabled state back through the View methods. Spinner selections are turned from positions
 * into keys and forwarded to the presenter. Next opens Step2Activity and is enabled only while the
 * latest region list is non-empty.
 */
package nov.tuboscope.truasset.activities.firsttimesetup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;

import java.util.HashMap;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.network.TaskProgressListener;

/**
 * Step 1 of the First Time Setup process
 * Contains dropdown menus (in the form of Spinners) used to:
 *      - Save user's portal choice
 *      - Save user's customer choice, if applicable
 *      - Save user's region choice
 */
public class Step1Activity extends BaseAppActivity implements Step1ActivityContract.View,
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    private static String tag = Step1Activity.class.getSimpleName();
    Step1ActivityContract.Presenter presenter;

    TaskProgressListener taskProgressListener;

    /**
     * Keyed by the ids in the presenter's HashMaps; SparseArray holds its keys sorted ascending,
     * whatever order the incoming HashMap iterates in.
     */
    SparseArray<String> portalsMap = new SparseArray<>();
    SparseArray<String> regionsMap = new SparseArray<>();
    SparseArray<String> customersMap = new SparseArray<>();

    private SpinnerHashMapAdapter regionsAdapter;
    private SpinnerHashMapAdapter portalsAdapter;
    private SpinnerHashMapAdapter customersAdapter;

    private Spinner regionsSpinner;
    private Spinner portalsSpinner;
    private Spinner customersSpinner;
    private Button btnNext;

    private TableRow rowPortal;
    private TableRow rowRegion;
    private TableRow rowCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_time_setup_1);
        // The presenter gets this activity both as Context and as View and builds its own
        // repository, so nothing loads until onResume.
        presenter = new Step1ActivityPresenter(this, this);
        // Must run before initViews, which hands these adapters to the spinners; in the other
        // order each spinner would receive a null adapter.
        setupAdapters();
        initViews();
    }

    private void setupAdapters(){
        regionsAdapter = new SpinnerHashMapAdapter(this, R.layout.spinner_item_activities, regionsMap);
        regionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        portalsAdapter = new SpinnerHashMapAdapter(this, R.layout.spinner_item_activities, portalsMap);
        portalsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        customersAdapter = new SpinnerHashMapAdapter(this, R.layout.spinner_item_activities, customersMap);
        customersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new listener is built on each resume around the inherited progressDialog; the
        // presenter stores it and passes it to every load it starts afterwards.
        taskProgressListener = new TaskProgressListener(progressDialog);

        // Shows the authentication dialog first, so the presenter's own showProgressDialog call
        // right after returns early because the dialog is already up. Authentication reruns on
        // every resume, including a return from Step2Activity.
        startAuthentication();
        presenter.onResume(taskProgressListener);
    }

    @Override
    protected void initViews(){
        super.initViews();
        View back = findViewById(R.id.btn_back);
        // Step 1 has no earlier step, so the shared back button is hidden.
        back.setVisibility(View.GONE);

        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // Stays disabled until setCountriesList receives at least one region.
        btnNext.setEnabled(false);

        portalsSpinner = (Spinner) findViewById(R.id.list_portals);
        portalsSpinner.setAdapter(portalsAdapter);

        regionsSpinner = (Spinner) findViewById(R.id.list_regions);
        regionsSpinner.setAdapter(regionsAdapter);

        customersSpinner = (Spinner) findViewById(R.id.list_customers);
        customersSpinner.setAdapter(customersAdapter);

        // All three spinners share this activity as listener; onItemSelected tells them apart by
        // view id.
        regionsSpinner.setOnItemSelectedListener(this);
        portalsSpinner.setOnItemSelectedListener(this);
        customersSpinner.setOnItemSelectedListener(this);

        rowCustomer = (TableRow) findViewById(R.id.row_customer);
        rowPortal = (TableRow) findViewById(R.id.row_portal);
        rowRegion = (TableRow) findViewById(R.id.row_region);
    }

    private void startAuthentication(){
        taskProgressListener.setTasksCount(1);
        taskProgressListener.setPendingTasksCount(1);
        progressDialog.show();
        progressDialog.setTitle(getString(R.string.dialog_message_authentication));
        progressDialog.setMessage(getString(R.string.dialog_message_authentication_in_progress));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Log.d(tag, "onItemSelected: " + adapterView.getId() + " position: " + position);
        switch (adapterView.getId()){
            case R.id.list_portals:
                presenter.portalSelected(portalsAdapter.getKeyAtPosition(position));
                break;

            case R.id.list_regions:
                // Regions pass both key and display text so the repository can store the region id
                // and its name together.
                presenter.countrySelected(
                        regionsAdapter.getKeyAtPosition(position),
                        regionsAdapter.getValueAtPosition(position));
                break;

            case R.id.list_customers:
                presenter.customerSelected(customersAdapter.getKeyAtPosition(position));
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                // Opens Step2Activity without finishing this one.
                startActivity(new Intent(this, Step2Activity.class));
                break;
        }
    }

    @Override
    public void setPortalsList(HashMap<Integer, String> map){
        // Cleared and refilled in place instead of replaced, so the field passed to the adapter in
        // setupAdapters is the one that gets filled; notifyDataSetChanged then redraws the
        // spinner.
        portalsMap.clear();
        for(Integer key : map.keySet()){
            portalsMap.put(key, map.get(key));
        }
        portalsAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCountriesList(HashMap<Integer, String> map){
        regionsMap.clear();
        for(Integer key : map.keySet()){
            regionsMap.put(key, map.get(key));
        }
        regionsAdapter.notifyDataSetChanged();
        // Next follows only the latest region list: an empty list turns it off again even after an
        // earlier non-empty one enabled it.
        if (regionsMap.size() == 0) {
            Log.d(tag, "There is no regions");
            btnNext.setEnabled(false); // Disables continue button if region list is empty
        } else {
            btnNext.setEnabled(true);
        }
    }

    @Override
    public void setCustomersList(HashMap<Integer, String> map){
        customersMap.clear();
        for(Integer key : map.keySet()){
            customersMap.put(key, map.get(key));
        }
        customersAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPortalsListVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden row takes no space in the table.
        rowPortal.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCountriesListVisibility(boolean visible) {
        rowRegion.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCustomersListVisibility(boolean visible) {
        rowCustomer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPortalsListEnabled(boolean enabled) {
        portalsSpinner.setEnabled(enabled);
    }

    @Override
    public void setCountriesListEnabled(boolean enabled) {
        regionsSpinner.setEnabled(enabled);
    }

    @Override
    public void setCustomersListEnabled(boolean enabled) {
        customersSpinner.setEnabled(enabled);
    }

    @Override
    public void showProgressDialog(int messageRes, int messageResPending) {
        if (progressDialog.isShowing())
            return;
        taskProgressListener.setTasksCount(1);
        taskProgressListener.setPendingTasksCount(1);
        progressDialog.show();
        progressDialog.setTitle(getString(messageRes));
        progressDialog.setMessage(getString(messageResPending));
    }

    @Override
    public void hideProgressDialog() {
        progressDialog.hide();
    }
}
