/*
 * Custom FrameLayout that lets the user pick a customer by typing its key, choosing a name in a
 * spinner, or opening a search screen, and keeps the three in step. Construction reads the XML
 * view mode and selection mode, inflates the matching layout, then fills the spinner from a
 * database query or a supplied list chosen by the selection mode. The chosen key lives in
 * selectedCustomerPKey, and the text field, spinner and returned search result all go through
 * customerSelected before the registered listener is notified. Users of type CUSTOMERS get their
 * key from preferences and have the controls disabled. Hosts must call setParameters before
 * onResume or the search button is used, since both read the activity field.
 */
package nov.tuboscope.truasset.views.pickers;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.activities.FindCustomersActivity;
import nov.tuboscope.truasset.activities.repair.orders.RepairOrdersActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.CustomersDBQueryService;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.models.enums.CustomersPickerSelectionModes;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.utils.ParseIntUtil;

public class CustomersPicker extends FrameLayout
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Log tag for parse errors caught in the key field's text watcher.
     */
    private static final String tag = RepairOrdersActivity.class.getSimpleName();
    /**
     * Intent extra keys read in onResume and sent to the search screen; a returned key is applied
     * only when the instance extra equals this picker's instance string, so several pickers on one
     * screen can tell their results apart.
     */
    public static String CUSTOMER_PKEY_INPUT_PARAM = "CUSTOMER_PKEY_INPUT_PARAM";
    public static String CUSTOMER_PICKER_INSTANCE  = "CUSTOMER_PICKER_INSTANCE";
    public static String CUSTOMERS_SELECTION_MODE  = "CUSTOMERS_SELECTION_MODE";

    /**
     * Request code passed to startActivityForResult when the search screen opens.
     */
    public static final int FIND_CUSTOMER_ACTION = 7;
    /**
     * Receives the new key, or null when the placeholder row is chosen.
     */
    public interface  OnCustomerSelectedListener{
        void onCustomerSelected(Integer customerPKey);
    }

    private BaseAppActivity activity;
    private String instance;
    private OnCustomerSelectedListener customerSelectedListener;
    public EditText etCustomerPKey;
    private Spinner spCustomers;
    private ImageButton btnCustomersPicker;
    /**
     * customers holds the rows behind the spinner; customerNames is the adapter's backing list
     * and, for non-CUSTOMERS users, has an extra "---" entry at index 0, so spinner position
     * equals customers index + 1.
     */
    private ArrayList<Customer>customers = new ArrayList<>();
    private ArrayList<String>customerNames = new ArrayList<>();
    private ArrayAdapter<String> customersAdapter;
    /**
     * Current selection, null meaning none; shared by the text field, the spinner and the search
     * flow.
     */
    private Integer selectedCustomerPKey = null;



    private CustomerPickerMode viewMode = CustomerPickerMode.HORIZONTAL;
    /**
     * These defaults remain when no XML attributes are read, as with the single-argument
     * constructor.
     */
    private CustomersPickerSelectionModes customersSelectionMode = CustomersPickerSelectionModes.fromInt(0);

    /**
     * Layout variant set by the viewMode XML attribute; each int value matches the attribute's
     * integer.
     */
    public enum CustomerPickerMode {
        HORIZONTAL(0),
        HORIZONTAL_3_ELEMENTS(1),
        VERTICAL(2),
        INVENTORY (3),
        PAIR_RFID(4);

        private final int value;
        /**
         * Maps each int value to its constant, filled once in the static block below; looking up
         * an unknown int returns null.
         */
        private static Map map = new HashMap<>();

        CustomerPickerMode(int value) {
            this.value = value;
        }

        static {
            for (CustomerPickerMode customerPickerMode : CustomerPickerMode.values()) {
                map.put(customerPickerMode.value, customerPickerMode);
            }
        }

        public static CustomerPickerMode valueOf(int customerPickerMode) {
            return (CustomerPickerMode) map.get(customerPickerMode);
        }

        public int getValue() {
            return value;
        }}

    /**
     * Region read from preferences when the view is created; passed to the department and region
     * queries and replaced by changeRegion.
     */
    int departmentPkey = TruApp.getPreferences().getRegionId();

    /**
     * When set, the search screen is started from this fragment so its result reaches the fragment
     * rather than the activity.
     */
    private DialogFragment dialogFragment = null;
    /**
     * Source rows for ProvidedByList selection mode, set through updateCustomers.
     */
    private ArrayList<Customer> customersList = new ArrayList<>();

    /**
     * Without an AttributeSet the field defaults stay: HORIZONTAL layout and selection mode 0.
     */
    public CustomersPicker(Context context) {
        super(context);
        initView();
    }

    public CustomersPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView();
    }

    public CustomersPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initView();
    }

    /**
     * Only changes the rows in ProvidedByList mode; the other modes query the database and ignore
     * this list.
     */
    public void updateCustomers(ArrayList<Customer> customersList) {
        this.customersList = customersList;
        prepareCustomers();
    }

    public void setDialogFragment(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    /**
     * Both attributes default to 0 when absent. Must run before initView, which chooses the layout
     * from viewMode.
     */
    private void readAttributes(Context context, AttributeSet attrs){
        // зчитуємо зі стилів потрібні параметри, і замість "стандартних" написаємо "потрібні"
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, //returns attribute collection: returns collection attributes(передаємо масив з значеннями стилів ми цей масив збережемо в коллекцію)
                R.styleable.CustomerPicker, //this is a  custom attributes
                0, //C select standart attribute (device)
                0);//C set parameters Style
        try {
            viewMode = CustomerPickerMode.valueOf(a.getInt(R.styleable.CustomerPicker_viewMode, 0));
            customersSelectionMode = CustomersPickerSelectionModes.fromInt(a.getInt(R.styleable.CustomerPicker_customersSelectionMode, 0));
                  } finally {
            // Returns the TypedArray to the framework even if a read throws.
            a.recycle();
        }
    }

    @Override // TODO: Based on the role, set the CustomersPicker fields (not only this one) method  !!!!!
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setControlEnabled(enabled);
    }

    /**
     * CUSTOMERS users always get disabled controls whatever the argument, keeping their fixed
     * customer locked.
     */
    public void setControlEnabled(Boolean enabled) {
        if (TruApp.getUserType() == UserType.CUSTOMERS){
            etCustomerPKey.setEnabled(false);
            spCustomers.setEnabled(false);
            btnCustomersPicker.setEnabled(false);
        }
        else{
            etCustomerPKey.setEnabled(enabled);
            spCustomers.setEnabled(enabled);
            btnCustomersPicker.setEnabled(enabled);
        }

    }
    /**
     * Must be called before onResume or a search-button click, which dereference activity.
     */
    public void setParameters(BaseAppActivity activity, String instance, OnCustomerSelectedListener customerSelectedListener) {
        this.activity = activity;
        this.instance = instance;
        this.customerSelectedListener = customerSelectedListener;

    }

    public void setOnCustomerSelectedListener(OnCustomerSelectedListener customerSelectedListener) {
        this.customerSelectedListener = customerSelectedListener;
    }
    public Integer getCustomerPKey() {
        return selectedCustomerPKey;
    }

    /**
     * null is ignored, so this cannot clear the selection; clearing happens only through the
     * spinner's placeholder row.
     */
    public void setCustomerPKey(Integer customerPKey) {
        if (customerPKey != null) {
            customerSelected(customerPKey);
        }
    }

    public boolean isCustomerSelected() {
        return selectedCustomerPKey != null;
    }

    private void notifyCustomerSelected() {
        if (customerSelectedListener != null) {
            customerSelectedListener.onCustomerSelected(selectedCustomerPKey);
        }
    }

    /**
     * Applies a key returned in the activity's intent extras; for CUSTOMERS users the key comes
     * from preferences instead. Bundle.getInt yields 0 for a missing key, which fails the
     * greater-than-zero test.
     */
    public void onResume() {
        Bundle bExtras = activity.getIntent().getExtras();
        if (bExtras != null) {
            int customerPKey;
            if (TruApp.getUserType() == UserType.CUSTOMERS)
                customerPKey = TruApp.getPreferences().getSelectedCustomerPKey();
            else
                customerPKey = bExtras.getInt(CUSTOMER_PKEY_INPUT_PARAM);
            String selectedInstance = bExtras.getString(CUSTOMER_PICKER_INSTANCE);
            if (customerPKey > 0 && selectedInstance != null && selectedInstance.equals(instance)) {
                // Removing the extras makes the result apply once; a later onResume with the same
                // intent does nothing.
                activity.getIntent().removeExtra(CUSTOMER_PKEY_INPUT_PARAM);
                activity.getIntent().removeExtra(CUSTOMER_PICKER_INSTANCE);
                setCustomerPKey(customerPKey);
                notifyCustomerSelected();
            }
        }
    }
    /**
     * Rebuilds both lists in place, refreshes the adapter and reselects the spinner. Needs
     * customersAdapter, so it works only after setupSpinners.
     */
    private void prepareCustomers() {
        customers.clear();
        customerNames.clear();
        if (TruApp.getUserType() == UserType.CUSTOMERS) {
            // CUSTOMERS users see only their own customer, loaded by the preset key, with no
            // placeholder row.
            Customer customer = new CustomerRepo(getContext()).getItemByPKey(Customer.class, selectedCustomerPKey);
            customers = new ArrayList<>();
            customers.add(customer);
            customerNames.add(customer.getName());
            if (selectedCustomerPKey != null && selectedCustomerPKey > 0)
                etCustomerPKey.setText(Integer.toString(selectedCustomerPKey));
            else
                etCustomerPKey.setText("");
        } else {
            // Placeholder at spinner position 0 stands for no selection.
            customerNames.add("---");
            for (Customer customer : getCustomersList()) {
                customers.add(customer);
                customerNames.add(customer.getName());
            }
        }
        // The adapter reads customerNames directly, so refilling that list is enough before this
        // refresh.
        customersAdapter.notifyDataSetChanged();
        setPositionForCustomerSpinner(selectedCustomerPKey);
    }

    private ArrayList<Customer> getCustomersList() {
        CustomersDBQueryService customersDBQueryService = new CustomersDBQueryService(getContext());
        ArrayList<Customer> list;
        // ProvidedByList returns the list from updateCustomers; every other mode runs a query
        // filtered by departmentPkey.
        switch (customersSelectionMode) {
            case CustomersForDepartment: list = customersDBQueryService.getCustomersForDepartment(departmentPkey, 2); break;
            case CustomersForDepartmentOnPairRFID: list = customersDBQueryService.getCustomersForRegion(departmentPkey, null); break;
            case ProvidedByList: list = customersList; break;
            default: list = customersDBQueryService.getCustomersForDepartmentAndExistInAssetAndBatch(departmentPkey, 2); break;
        }
        return list;
    }

    protected void setupSpinners() {
        // The adapter is built over customerNames itself, which prepareCustomers later mutates.
        customersAdapter = new ArrayAdapter<>(getContext(), getSpinnerItemRes(), customerNames);
        customersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCustomers.setAdapter(customersAdapter);
        prepareCustomers();
    }

    @LayoutRes
    protected int getSpinnerItemRes() {
        // INVENTORY and PAIR_RFID use the activity-style item layout; subclasses can override
        // this.
        return viewMode == CustomerPickerMode.INVENTORY || viewMode == CustomerPickerMode.PAIR_RFID
                ? R.layout.spinner_item_activities
                : R.layout.spinner_item;
    }

    /**
     * Inflates the layout for viewMode into this FrameLayout; HORIZONTAL and PAIR_RFID both keep
     * the default layout.
     */
    public void initView() {
        @LayoutRes int layOutRes = R.layout.customers_picker;
        switch (viewMode) {
            case HORIZONTAL_3_ELEMENTS: layOutRes = R.layout.customers_picker_3elems; break;
            case VERTICAL: layOutRes = R.layout.customers_picker_vertical; break;
            case INVENTORY: layOutRes = R.layout.customers_picker_inventory; break;
        }

        //select our view.xml
        View v = inflate(getContext(), layOutRes, null);
        addView(v);

        etCustomerPKey = v.findViewById(R.id.et_customer1_pkey);
        spCustomers = v.findViewById(R.id.spinner_customers);
        btnCustomersPicker = v.findViewById(R.id.btn_customers_picker);
        btnCustomersPicker.setOnClickListener(this);

        // CUSTOMERS users get their key from preferences and no listeners, so the controls never
        // change it.
        if (TruApp.getUserType() == UserType.CUSTOMERS) {
            selectedCustomerPKey = TruApp.getPreferences().getSelectedCustomerPKey();
            spCustomers.setEnabled(false);
            btnCustomersPicker.setEnabled(false);
            etCustomerPKey.setEnabled(false);
        } else {
            spCustomers.setOnItemSelectedListener(this);
            etCustomerPKey.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // A parse result of -1 is ignored; the inequality check stops reselection
                        // when the text already shows the current key, for example after
                        // customerSelected writes it.
                        int customerPKey = ParseIntUtil.parseInt(editable.toString());
                        int pos = editable.toString().length();
                        if (customerPKey != -1 && (selectedCustomerPKey == null || customerPKey != selectedCustomerPKey)) {
                            selectedCustomerPKey = customerPKey;
                            setPositionForCustomerSpinner(customerPKey);
                        }
                        // Keeps the cursor at the end of the text after each edit.
                        etCustomerPKey.setSelection(pos);
                    } catch (Exception e) {
                        Log.e(tag, e.toString());
                    }
                }

            });
        }
        setupSpinners();


    }

    /**
     * Finds the row whose key matches, the last match winning; a null or unmatched key selects
     * position 0. Example: non-CUSTOMERS user, customers with keys 5 and 9, key 9 gives i = 1 and
     * position 2 because of the placeholder.
     */
    private void setPositionForCustomerSpinner(Integer customerPKey) {
        int position = 0;
        if (customerPKey != null) {
            for (int i = 0; i < customers.size(); i++) {
                if (Objects.equals(customers.get(i).getPKey(), customerPKey)) {
                    position = TruApp.getUserType() == UserType.CUSTOMERS ? i : i + 1;
                }
            }
        }
        spCustomers.setSelection(position);
    }

    /**
     * Stores the key, moves the spinner and writes the key into the text field; null or
     * non-positive keys empty the field.
     */
    private void customerSelected(Integer customer1PKey) {
        selectedCustomerPKey = customer1PKey;
        setPositionForCustomerSpinner(customer1PKey);
        if (selectedCustomerPKey != null && selectedCustomerPKey > 0)
            etCustomerPKey.setText(String.valueOf(selectedCustomerPKey));
        else
            etCustomerPKey.setText("");
    }
    /**
     * Passes the selection mode key so the search screen filters the same way; the result returns
     * under request code FIND_CUSTOMER_ACTION.
     */
    private void runFindCustomersAvtivity() {
        Intent intent = new Intent(activity, FindCustomersActivity.class);
        intent.putExtra(CUSTOMERS_SELECTION_MODE, customersSelectionMode.getKey());
        if (dialogFragment != null)
            dialogFragment.startActivityForResult(intent, FIND_CUSTOMER_ACTION);
        else
             activity.startActivityForResult(intent, FIND_CUSTOMER_ACTION);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_customers_picker) {
            runFindCustomersAvtivity();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinner_customers) {
            // Position 0 is the placeholder and clears the selection; any other position maps to
            // customers[position - 1].
            customerSelected(position > 0 ? customers.get(position - 1).getPKey() : null);
            notifyCustomerSelected();
        }
    }



    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Re-sends an existing selection, such as the preferences key for CUSTOMERS users, once the
     * view is attached, so a listener registered after the key was chosen still receives it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isCustomerSelected()) {
            notifyCustomerSelected();
        }
    }

    /**
     * Rebuilds the list for the new region and moves the spinner to selectedCustomerPKey.
     */
    public void changeRegion(Integer newRegion) {
        // departmentPkey feeds the queries in getCustomersList; in ProvidedByList mode the rows
        // stay the same.
        this.departmentPkey = newRegion;
        prepareCustomers();
    }
}
