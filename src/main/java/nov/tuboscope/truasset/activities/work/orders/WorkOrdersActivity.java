/*
 * Shows work orders filtered by a customer and a search string, with a count of the filtered list
 * and a separate total count. onCreate builds the view model and observes it, gives it to a
 * presenter, builds the views and fills the customer spinner. Edits to the search box, the
 * customer ID box or the spinner write into the WorkOrdersFilter and ask the presenter to reload;
 * results arrive through the view model observers. Between onResume and onPause the presenter is
 * bound and two broadcast receivers reload the list on update and commit-finished broadcasts.
 */
package nov.tuboscope.truasset.activities.work.orders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.activities.repair.orders.RepairOrdersActivity;
import nov.tuboscope.truasset.activities.work.order.WorkOrderActivity;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.adapters.work.orders.WorkOrdersActivityRVAdapter;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.fragments.work.orders.OnWorkOrderClickListener;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.models.filters.WorkOrdersFilter;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrderDetail;
import nov.tuboscope.truasset.network.commit.CommitManager;
import nov.tuboscope.truasset.views.dialogs.work.WorkOrdersActivityAddWorkOrderDialog;
import nov.tuboscope.truasset.views.footer.WorkOrderFooterView;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;

public class WorkOrdersActivity extends GenericRFIDAvailableActivity implements WorkOrdersActivityContract.View, View.OnClickListener, AdapterView.OnItemSelectedListener, OnWorkOrderClickListener, DialogInterface.OnDismissListener {

    private static final String tag = RepairOrdersActivity.class.getSimpleName();

    private RecyclerView rvWorkOrders;
    private WorkOrdersActivityRVAdapter workOrdersAdapter;
    private WorkOrdersUpdateReceiver workOrdersBroadcastReceiver = new WorkOrdersUpdateReceiver();

    private WorkOrderSyncReceiver workOrderSyncReceiver = new WorkOrderSyncReceiver();

    private EditText searchEditText;
    private TextView textViewCount;

    /**
     * The presenter takes its filter from the same getInstance() call, so values set here are what
     * its next load reads.
     */
    private WorkOrdersFilter filter = WorkOrdersFilter.getInstance();


    //Customers dropdown menu
    private Spinner customersSpinner;
    private SpinnerHashMapAdapter customersAdapter;

    //Customers ID
    private EditText etCustomerID;

    private Button btnAddWO;

    //Total Count
    private TextView tvTotalCount;

    /**
     * Set by the customer ID watcher just before it moves the spinner, so the next onItemSelected
     * clears it instead of writing the key back into the ID field.
     */
    private Boolean scipBackChange = false;


    WorkOrdersActivityAddWorkOrderDialog mAddWODialog;

    private WorkOrdersActivityViewModel viewModel;
    private WorkOrdersActivityPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.work_orders_activity);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        viewModel = new WorkOrdersActivityViewModel();
        // The loader delivers with postValue, so these callbacks run on the main thread and may
        // touch views directly.
        viewModel.workOrders.observe(this, workOrders -> workOrdersModified());
        viewModel.workOrdersTotalCount.observe(this, workOrdersTotalCount -> workOrdersTotalCountModified());

        presenter = new WorkOrdersActivityPresenter(this);
        // The view model must be set before any load, because the loader posts its results into
        // whatever model it is passed; the first load comes from bindView in onResume.
        presenter.setViewModel(viewModel);

        initViews();

        // Runs after initViews because it uses the spinner, the ID field and the adapter created
        // there.
        setupFilters();
    }

    private void workOrdersModified() {
        workOrdersAdapter.setData(viewModel.workOrders.getValue());
        textViewCount.setText(Integer.toString(viewModel.workOrders.getValue().size()));
    }

    private void workOrdersTotalCountModified() {
        tvTotalCount.setText(Integer.toString(viewModel.workOrdersTotalCount.getValue()));
    }


    @Override
    protected void initViews() {
        super.initViews();

        btnAddWO = getFooter().getAddWOButton();
        btnAddWO.setOnClickListener(this);


        customersAdapter = new SpinnerHashMapAdapter(this, R.layout.spinner_item_activities);
        customersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        customersSpinner = (Spinner) findViewById(R.id.list_customers);
        customersSpinner.setAdapter(customersAdapter);
        customersSpinner.setOnItemSelectedListener(this);


        searchEditText = (EditText) findViewById(R.id.et_search_view);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {

                    // Every edit updates the search string and starts a new load; any exception is
                    // logged and the edit is otherwise ignored.
                    filter.setSearchString(editable.toString());

                    updateListView();

                } catch (Exception e) {
                    Log.e(tag, e.toString());
                }
            }
        });


        etCustomerID = (EditText) findViewById(R.id.et_customer_id);
        etCustomerID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                String input = s.toString();

                int pkey;
                try {
                    // Empty or non-numeric input such as "abc" becomes -1, meaning no customer
                    // key.
                    pkey = !TextUtils.isEmpty(input) ? Integer.parseInt(input) : -1;
                } catch (NumberFormatException e) {
                    pkey = -1;
                }
                // Example: typing "12" while the filter key is 0 looks up the position of key 12.
                // A missing key, -1, or a key equal to the filter's current key all give -1, which
                // the next line turns into position 0.
                int customerPosition = (pkey != -1 && pkey != filter.getCustomerPKey()) ? customersAdapter.getPositionAccordingKey(pkey) : -1;
                customerPosition = (customerPosition == -1) ? 0 : customerPosition;

                // Programmatic selection change must not write back into the ID field
                if (customersSpinner.getSelectedItemPosition() != customerPosition)
                    scipBackChange = true;

                customersSpinner.setSelection(customerPosition);
            }
        });


        tvTotalCount = (TextView) findViewById(R.id.work_orders_total_count);

        // Starts with the view model's current value; later lists replace it through setData in
        // workOrdersModified.
        workOrdersAdapter = new WorkOrdersActivityRVAdapter(viewModel.workOrders.getValue(), this);
        rvWorkOrders = (RecyclerView) findViewById(R.id.list_workorders);
        rvWorkOrders.setLayoutManager(new LinearLayoutManager(this));
        rvWorkOrders.setAdapter(workOrdersAdapter);


        textViewCount = (TextView) findViewById(R.id.work_orders_count);


    }

    private void updateListView() {
        presenter.updateData();
    }


    @Override
    public void updateUI() {

    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CustomersPicker.FIND_CUSTOMER_ACTION && resultCode == RESULT_OK) {

            // The picked customer key defaults to 0 when the result has no "PKey" extra; it is
            // stored on this activity's own intent.
            int customerPKey = data.getIntExtra("PKey", 0);

            getIntent().putExtra(CustomersPicker.CUSTOMER_PKEY_INPUT_PARAM, customerPKey);
            getIntent().putExtra(CustomersPicker.CUSTOMER_PICKER_INSTANCE, "0");

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Binding starts a reload of both the list and the total count on every resume.
        presenter.bindView(this);

        // Registered here and unregistered in onPause, so the receivers only run while the
        // activity is in the foreground.
        registerReceiver(workOrdersBroadcastReceiver, new IntentFilter("nov.tuboscope.truasset.ACTION_UPDATE_WORK_ORDERS"));
        registerReceiver(workOrderSyncReceiver, new IntentFilter("nov.tuboscope.truasset.ACTION_COMMIT_DATA_FINISHED"));

        // Forwards onResume to the add dialog if one has been shown.
        if(mAddWODialog != null) {
            mAddWODialog.onResume();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();

        // Drops the presenter's view reference while paused; loads already started still post into
        // the view model.
        presenter.unbindView();

        unregisterReceiver(workOrdersBroadcastReceiver);
        unregisterReceiver(workOrderSyncReceiver);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == R.id.list_customers) {

            Integer key = customersAdapter.getKeyAtPosition(position);

            Log.d(tag, "Customer selected: " + key);

            // A selection made by the ID field watcher leaves the field as the user typed it.
            if (scipBackChange) {
                scipBackChange = false;
            } else {

                // Key 0 clears the field instead of showing "0". Example: picking key 12 while the
                // filter key is 0 sets "12"; the ID watcher then resolves 12 to the position
                // already selected, so no second callback follows.
                etCustomerID.setText(key == 0 ? "" : key.toString());
            }

            // Updated after the field is written, so the watcher above still compares against the
            // previous key.
            filter.setCustomerPKey(key);

            updateListView();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onWorkOrderClick(Integer workOrderPKey) {

        Log.e(tag, "onWorkOrderClick");

        // A null key opens nothing.
        if (workOrderPKey != null) {
            Intent intent = new Intent(this, WorkOrderActivity.class);
            intent.putExtra("PKey", workOrderPKey);

            startActivity(intent);
        }


    }

    @Override
    public void btnSyncToServer(WorkOrderDetail workOrder) {
        // Commits just this one work order, using the progress dialog inherited from the base
        // activity.
        CommitManager commitManager = new CommitManager(this, progressDialog);
        commitManager.addCommitTaskWorkOrderToCommitQueue(workOrder);
        commitManager.doCommit();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_variable_2) {

            showAddWODialog();

        }
    }

    private void showAddWODialog() {
        // A new dialog on each click; the reference is kept so onResume can forward to it.
        mAddWODialog = new WorkOrdersActivityAddWorkOrderDialog(this);
        mAddWODialog.setOnDismissListener(this);
        mAddWODialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }


    private void setupFilters() {

        SparseArray<String> customerPairList = new SparseArray<>();

        // Customer users see only their selected customer, and both the spinner and the ID field
        // are disabled.
        if (TruApp.getUserType() == UserType.CUSTOMERS) {

            int selectedCustomerPKey = TruApp.getPreferences().getSelectedCustomerPKey();

            Customer customer = new CustomerRepo(this).getItemByPKey(Customer.class, selectedCustomerPKey);

            customerPairList.put(selectedCustomerPKey, customer.getName());

            customersSpinner.setEnabled(false);
            etCustomerID.setEnabled(false);

        } else {
            customerPairList = new WorkOrderRepo(this).getCustomerPairList();
            // Adds key 0 labelled "ALL"; selecting it clears the ID field in onItemSelected.
            customerPairList.put(0, "ALL");
        }

        customersAdapter.setSparseArray(customerPairList);
        customersAdapter.notifyDataSetChanged();

        // Selecting position 0 goes through onItemSelected, which sets the filter's customer key
        // and reloads.
        customersSpinner.setSelection(0);
    }


    public WorkOrderFooterView getFooter() {
        // Works only if the inherited footer view is a WorkOrderFooterView; any other type throws
        // ClassCastException.
        return (WorkOrderFooterView) this.footerView;
    }


    /**
     * Reloads the list and refreshes the footer on each work order update broadcast.
     */
    class WorkOrdersUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(tag, "onReceive intent: " + intent.getAction());

            updateListView();

            updateFooterView();
        }
    }


    /**
     * Does the same as the update receiver, but for the commit-finished broadcast.
     */
    class WorkOrderSyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(tag, "onReceive intent: " + intent.getAction());

            updateListView();

            updateFooterView();
        }
    }

    @Override
    public void onProgressChanged(int i) {

    }

}
