/*
 * Shows a dialog for creating a work order from an order number, a customer chosen in a
 * CustomersPicker, a PO number and a comment. onCreate inflates the layout, wires the buttons and
 * the picker, and loads the region's customer list. OK runs checkFields and, when it passes,
 * builds a WorkOrder stamped with the current update time. The order is inserted through
 * WorkOrderRepo unless one with the same number and customer already exists, in which case a
 * warning appears on the current activity. The hosting context must be a BaseAppActivity.
 */
package nov.tuboscope.truasset.views.dialogs.work;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.HashMap;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.activities.repair.orders.RepairOrdersActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.CustomersDBQueryService;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.models.filters.InventoryFilter;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrder;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;

public class WorkOrdersActivityAddWorkOrderDialog extends Dialog
        implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        View.OnTouchListener {

    private static final String tag = RepairOrdersActivity.class.getSimpleName();
    private BaseAppActivity activity;
    private EditText etWo, etComment,etPoNum;
    private CustomersPicker customerPicker;
    private TableRow trCustomerWrong;
    private Button btnCancel, btnOk;


    private ArrayList<String> customersList = new ArrayList<>();
    private HashMap<Integer, Integer> customerPKeysMap = new HashMap<>();

    private InventoryFilter filter = new InventoryFilter();
    /**
     * Field initialisers run after the Dialog superclass constructor, so getContext already
     * returns the dialog's context here.
     */
    private CustomersDBQueryService customersService = new CustomersDBQueryService(this.getContext());
    private Boolean skipBackChange = false;

    public WorkOrdersActivityAddWorkOrderDialog(Context context) {
        super(context);
        // Touches outside the dialog do not dismiss it.
        this.setCanceledOnTouchOutside(false);
        // The cast throws ClassCastException unless the context is a BaseAppActivity.
        activity = (BaseAppActivity) context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.work_orders_activity_add_wo_dialog);
        initViews();
        setupFilters();
    }

    private void initViews() {
        etWo = findViewById(R.id.et_wo);
        trCustomerWrong = findViewById(R.id.tr_customer_wrong);
        customerPicker = findViewById(R.id.customersPicker);
        // Leaving the customer field without a selected customer shows the warning row; a selected
        // customer hides it on any focus change.
        customerPicker.etCustomerPKey.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !customerPicker.isCustomerSelected()){
                trCustomerWrong.setVisibility(View.VISIBLE);
            }
            if (customerPicker.isCustomerSelected()){
                trCustomerWrong.setVisibility(View.GONE);
            }
        });
        customerPicker.setParameters(activity, "0", null);

        etPoNum = findViewById(R.id.et_PoNum);
        etComment = findViewById(R.id.et_comments);

        btnCancel = findViewById(R.id.btn_cancel);
        btnOk = findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    private void setupFilters() {
        ArrayList<Customer> customers =
                customersService.getCustomersForDepartment(TruApp.getPreferences().getRegionId(),
                        2);

        // Position 0 is an empty entry mapped to key 0, so positions run one ahead of the customer
        // index: the first customer sits at position 1 with its own primary key.
        customersList.clear();
        customersList.add("");
        customerPKeysMap.put(0, 0);
        for (int i = 0; i < customers.size(); i++) {
            customerPKeysMap.put(i + 1, customers.get(i).getPKey());
            customersList.add(customers.get(i).getName());
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so normal view handling continues.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                createWO();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getId() == R.id.spinner_customers) {
            // The spinner position maps to a customer key through customerPKeysMap, and position 0
            // gives key 0 for the empty entry.
            Integer cusPKey = customerPKeysMap.get(position);
            Log.d(tag, "Customer selected: " + cusPKey);

            if (skipBackChange) {
                skipBackChange = false;
            }
            filter.setCustomer(cusPKey);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    private void createWO() {
        if(checkFields()) {
            WorkOrder wo = new WorkOrder();
            wo.setOrderNo(etWo.getText().toString());
            wo.setCustomerPKey(customerPicker.getCustomerPKey());
            wo.setCustomerRef(etPoNum.getText().toString());
            wo.setComment(etComment.getText().toString());
            wo.setDateReg(DateFormatHelperUtil.prepareUpdateTimeStamp());
            wo.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
            WorkOrderRepo repo = new WorkOrderRepo(getContext());
            // Duplicates are judged by order number together with customer key, so the same number
            // under another customer is inserted.
            if (repo.isWorkOrderExistByOrderNoAndCustomerPKey(wo.getOrderNo(), wo.getCustomerPKey()))
                existWoDialog(wo);
            else
                repo.insertNewWorkOrder(wo);
            // The dialog closes after either branch; the existing-order warning is shown
            // separately on TruApp's current activity.
            dismiss();
        }
    }

    private void existWoDialog(WorkOrder woFound){
        // Replaces the $1 placeholder in the warning text with the order number.
        String woExistsMessage = getContext().getString(R.string.alert_wo_exist).replace("$1",woFound.getOrderNo());
        AlertDialog.Builder builder = new AlertDialog.Builder(TruApp.getCurrentActivity());
        builder.setMessage(woExistsMessage)
                .setTitle(R.string.warning);

        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

        // The positive button exists only after show(), so it is right-aligned afterwards by
        // changing its layout gravity.
        Button btOk = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams)btOk.getLayoutParams();
        layParam.gravity = Gravity.RIGHT;
        btOk.setLayoutParams(layParam);
    }

    private boolean checkFields(){
        // Order number, selected customer and PO number are required, and the comment may be
        // empty. Example: order "A1" with a picked customer and an empty PO returns false.
        if (etWo.getText().toString().length() == 0 ||
                !customerPicker.isCustomerSelected() ||
                etPoNum.getText().toString().length() == 0){
            return false;
        }
        return true;
    }

    /**
     * Not a Dialog lifecycle callback, so the host must call it to pass resume on to the picker;
     * it is skipped until onCreate has found the picker.
     */
    public void onResume() {
        if (customerPicker != null) customerPicker.onResume();
    }
}
