/*
 * Creates or edits a packing list in a dialog. The caller must pass the list and a refresh
 * listener through setData before the dialog is built. onCreateDialog fills maps of rigs, allowed
 * types and yard transit locations, binds them to spinners, and preloads an existing list's
 * values, locking its key fields when it has a positive PKey. Spinner, customer and date choices
 * are written into the shared currentPackingList and shippingDate, and each choice re-runs the
 * row-visibility and required-field checks. Saving asks for confirmation, keeps the previous
 * values in the orig fields, updates or inserts the row, then dismisses and notifies the listener.
 */
package nov.tuboscope.truasset.views.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.app.AppPermissions;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.CustomersDBQueryService;
import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.collections.RigRepo;
import nov.tuboscope.truasset.db.repo.crosstables.RigCustomerRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo;
import nov.tuboscope.truasset.models.Department;
import nov.tuboscope.truasset.models.enums.Roles;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.updateble.Rig;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;

public class AddPackingListDialog extends DialogFragment implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, DialogInterface.OnDismissListener, CustomersPicker.OnCustomerSelectedListener {

    private static final String tag = AddPackingListDialog.class.getSimpleName();
    private Button cancel_btn;
    private EditText etJobNumber;
    private EditText etDescription;
    private EditText etComment;
    Button btnShippingDate;
    private Button btn_save;
    TableRow tr_rig;
    /**
     * Shared state that all selection handlers and check4Require read and write, so setData must
     * supply a non-null instance before the dialog is created.
     */
    PackingList currentPackingList;
    TableRow tr_customer;
    TableRow tr_locations;
    CustomersPicker customerPicker;
    ArrayList<Rig> rigEntities;
    private TextView tv_headMessage;
    Spinner locationSpinner;
    /**
     * Held apart from currentPackingList until addPL turns it into a string; check4Require treats
     * null as missing for every type.
     */
    private Date shippingDate;

    IUIUpdateListener updatableListener;

    ArrayList<Location> locations = new ArrayList<>();
    LocationRepo locationRepo = new LocationRepo(getContext());
    PackingListRepo plRepo = new PackingListRepo(getContext());

    private Spinner typesSpinner, rigsSpinner;
    private SpinnerHashMapAdapter typesAdapter;
    private SpinnerHashMapAdapter rigsAdapter;
    /**
     * Each SparseArray maps a key (type key or entity PKey) to its display text; the spinner
     * adapters translate between these keys and list positions.
     */
    private SparseArray<String> typesMap;
    private SparseArray<String> rigsMap;
    private PLType type;
    private Department yard;
    private SparseArray<String> locationsMap;
    private SpinnerHashMapAdapter locationsAdapter;
    /**
     * Position 0 of customersList is an empty entry, so customerPKeysMap maps position i+1 to the
     * i-th customer's key: customers A(7), B(9) give ["", "A", "B"] and {1→7, 2→9}.
     */
    private ArrayList<String> customersList = new ArrayList<>();
    ArrayList<Customer> customers;
    private HashMap<Integer, Integer> customerPKeysMap = new HashMap<>();
    private CustomersDBQueryService customersService = new CustomersDBQueryService(getContext());

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // fillDataSpinners, called next, creates typesMap, rigsMap and locationsMap, so it must
        // run before the adapters below are built from them.
        View customPrompt = getActivity().getLayoutInflater().inflate(R.layout.packinglist_add_dlg, null);

        btn_save = (Button) customPrompt.findViewById(R.id.save_btn);
        btn_save.setOnClickListener(this);
        btn_save.setText(R.string.btn_create);

        cancel_btn = (Button) customPrompt.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);

        tv_headMessage = (TextView)customPrompt.findViewById(R.id.tv_headMessage);
        tv_headMessage.setText("");

        //Building spinners
        fillDataSpinners();

        // Types Spinner
        typesAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, typesMap);
        typesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typesSpinner = (Spinner) customPrompt.findViewById(R.id.sp_equipment_type);
        typesSpinner.setAdapter(typesAdapter);
        typesSpinner.setOnItemSelectedListener(this);
        // type stays null until onItemSelected reports a selection, and until then check4Require
        // returns false and setVisibleByType hides nothing.
        typesSpinner.setSelection(0);
        typesSpinner.setEnabled(true);

        // Customers Picker
        customerPicker = (CustomersPicker) customPrompt.findViewById(R.id.customersPicker);
        customerPicker.setParameters((BaseAppActivity)getActivity(), "0", this);
        customerPicker.setControlEnabled(true);
        customerPicker.setDialogFragment(this);

        // Rigs spinner
        rigsAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, rigsMap);
        rigsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rigsSpinner = (Spinner) customPrompt.findViewById(R.id.list_rigs);
        rigsSpinner.setAdapter(rigsAdapter);
        rigsSpinner.setOnItemSelectedListener(this);
        rigsSpinner.setEnabled(true);
        rigsSpinner.setSelection(0);

        tr_customer = (TableRow)customPrompt.findViewById(R.id.tr_customer);
        tr_rig = (TableRow)customPrompt.findViewById(R.id.tr_rig);
        tr_locations = (TableRow)customPrompt.findViewById(R.id.tr_locations);

        // Locations spinner
        locationsAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, locationsMap);
        locationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSpinner = (Spinner) customPrompt.findViewById(R.id.sp_locations);
        locationSpinner.setAdapter(locationsAdapter);
        locationSpinner.setOnItemSelectedListener(this);
        locationSpinner.setEnabled(true);
        locationSpinner.setSelection(0);

        btnShippingDate = (Button) customPrompt.findViewById(R.id.btn_shipping_date);
        btnShippingDate.setOnClickListener(this);

        etJobNumber = (EditText) customPrompt.findViewById(R.id.et_job_number);
        etComment = (EditText) customPrompt.findViewById(R.id.et_comment);
        etDescription = (EditText) customPrompt.findViewById(R.id.et_description);

        // A stored date is parsed and shown in the primary colour; a missing date paints the
        // button red, and a string that fails to parse leaves shippingDate null.
        if (currentPackingList != null) {
            if ((currentPackingList.getShippingDate() != null) && (!currentPackingList.getShippingDate().isEmpty())) {
                DateFormatHelperUtil dateFormatHelper = new DateFormatHelperUtil();
                shippingDate = DateFormatHelperUtil.parseDateFromString(currentPackingList.getShippingDate());
                if (shippingDate != null) {
                    btnShippingDate.setText(DateFormatHelperUtil.convertDateToStrLocale(getContext(), shippingDate));
                    btnShippingDate.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                }
            } else {
                btnShippingDate.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
            }
        } else {
            btnShippingDate.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        }

        // A positive raw id marks a list already held locally, so its values are loaded; a
        // positive PKey as well locks type, customer, rig and location against change.
        if ((currentPackingList != null) && (currentPackingList.getRawId() > 0)) {

            if ((currentPackingList.getPKey() != null) && (currentPackingList.getPKey() > 0)) {
                locationSpinner.setEnabled(false);
                rigsSpinner.setEnabled(false);
                typesSpinner.setEnabled(false);
                customerPicker.setControlEnabled(false);
            }

            btn_save.setText(R.string.btn_save);
            // The picker is re-initialised with the stored customer, and prepareRigs narrows
            // rigsMap to that customer's rigs before the stored rig's position is looked up.
            customerPicker.setParameters((BaseAppActivity)getContext(), String.valueOf(currentPackingList.getCustomerPKey()), this);
            customerPicker.setCustomerPKey(currentPackingList.getCustomerPKey());
            prepareRigs(currentPackingList.getCustomerPKey());
            if (currentPackingList.getTypeCode() != null) {
                typesSpinner.setSelection(typesAdapter.getPositionAccordingKey(currentPackingList.getTypeCode()));
            }
            if (currentPackingList.getRigID() != null) {
                rigsSpinner.setSelection(rigsAdapter.getPositionAccordingKey(currentPackingList.getRigID()));
            }
            if (currentPackingList.getLocationId() != null) {
                locationSpinner.setSelection(locationsAdapter.getPositionAccordingKey(currentPackingList.getLocationId()));
            }
            if (currentPackingList.getJobNumber() != null) {
                etJobNumber.setText(currentPackingList.getJobNumber());
            }
            if (currentPackingList.getComment() != null) {
                etComment.setText(currentPackingList.getComment());
            }
            if (currentPackingList.getDescription() != null) {
                etDescription.setText(currentPackingList.getDescription());
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.title_add_packing_list));
        builder.setView(customPrompt);

        // Checked after all stored values are restored, so an existing, complete list opens with
        // save enabled.
        btn_save.setEnabled(check4Require());

        return builder.create();
    }

    public void setData(PackingList packingList, IUIUpdateListener updatableListener) {
        currentPackingList = packingList;
        this.updatableListener = updatableListener;
    }

    /**
     * The rules depend on type: CUSTOMER needs a non-zero customer key, RIG also needs a rig, and
     * TRANSIT needs a location; every type needs a shipping date. For example, RIG with customer 5
     * and no rig gives false, and TRANSIT with location 3 and a date gives true.
     */
    private boolean check4Require() {
        if (type == null) {
            return false;
        }
        boolean reqs;
        switch (this.type) {
            case CUSTOMER:
                reqs = (currentPackingList.getCustomerPKey() != null) && (currentPackingList.getCustomerPKey() != 0);
                break;
            case RIG:
                reqs = (currentPackingList.getCustomerPKey() != null) && (currentPackingList.getCustomerPKey() != 0) && (currentPackingList.getRigID() != null);
                break;
            case TRANSIT:
                reqs = currentPackingList.getLocationId() != null;
                break;
            default:
                reqs = false;
        }
        reqs &= shippingDate != null;
        return reqs;
    }

    /**
     * Clears and refills the same SparseArray the rigs adapter holds, so notifyDataSetChanged is
     * enough to refresh it. A null customer leaves the list empty and disables the spinner, and
     * rig keys with no matching Rig row are skipped.
     */
    private void prepareRigs(Integer customerPKey) {
        rigsMap.clear();
        if (customerPKey == null) {
            rigsSpinner.setEnabled(false);
        } else {
            rigsSpinner.setEnabled(true);
            RigRepo rigRepo = new RigRepo(getContext());
            RigCustomerRepo rigCustomerRepo = new RigCustomerRepo(getContext());
            ArrayList<Integer> rigPKeys = rigCustomerRepo.getRigsForCustomer(customerPKey);
            for (Integer pKey : rigPKeys) {
                Rig rig = rigRepo.getItemByPKey(Rig.class, pKey);
                if (rig != null) {
                    rigsMap.put(rig.getPKey(), rig.getName());
                }
            }
        }
        rigsAdapter.notifyDataSetChanged();
    }

    private void showDatePickerDialog() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * DatePicker months are zero-based, as GregorianCalendar expects, so the values pass straight
     * through. The date falls at local midnight of the chosen day, and the save button's state is
     * recomputed afterwards.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Calendar calendar = new GregorianCalendar(year, month, day);
            shippingDate = new Date(calendar.getTimeInMillis());
            btnShippingDate.setText(DateFormatHelperUtil.convertDateToStrLong(shippingDate));
            if (btnShippingDate.getText().equals("select date")) {
                btnShippingDate.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
            } else {
                btnShippingDate.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
            }
            btn_save.setEnabled(check4Require());
        }
    };

    /**
     * Stores the customer and reloads its rigs. A rig that is no longer offered is replaced by the
     * first key in rigsMap, or by null when the map is empty; for example, rig 4 against rigs {8,
     * 11} becomes 8, because SparseArray keeps its keys sorted.
     */
    @Override
    public void onCustomerSelected(Integer customerPKey) {
        currentPackingList.setCustomerPKey(customerPKey);
        prepareRigs(customerPKey);
        Integer rigId = currentPackingList.getRigID();
        if (rigId == null || rigsMap.indexOfKey(rigId) < 0) {
            currentPackingList.setRigID(rigsMap.size() > 0 ? rigsMap.keyAt(0) : null);
        }
        if (currentPackingList.getRigID() != null) {
            rigsSpinner.setSelection(rigsAdapter.getPositionAccordingKey(currentPackingList.getRigID()));
        }
        btn_save.setEnabled(check4Require());
    }

    /**
     * CUSTOMER shows only the customer row, RIG shows the customer and rig rows, and TRANSIT shows
     * only the locations row; a null type leaves visibility unchanged.
     */
    private void setVisibleByType() {
        if (type == null) {
            return;
        }
        switch (this.type) {
            case CUSTOMER:
                tr_rig.setVisibility(View.GONE);
                tr_customer.setVisibility(View.VISIBLE);
                tr_locations.setVisibility(View.GONE);
                break;
            case RIG:
                tr_rig.setVisibility(View.VISIBLE);
                tr_customer.setVisibility(View.VISIBLE);
                tr_locations.setVisibility(View.GONE);
                break;
            case TRANSIT:
                tr_rig.setVisibility(View.GONE);
                tr_customer.setVisibility(View.GONE);
                tr_locations.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * rigsMap starts with every rig; prepareRigs later cuts it down to one customer's rigs
     * whenever a customer is set.
     */
    private void fillDataSpinners() {
        //Building rigs spinner
        rigsMap = new SparseArray<>();
        RigRepo rigRepo = new RigRepo(getContext());
        rigEntities = rigRepo.getAllItems(Rig.class);
        for (Rig entity : rigEntities) {
            rigsMap.put(entity.getPKey(), entity.getName());
        }

        // RIG is offered only to users with the CHECKOUT role, CUSTOMER is hidden from
        // CUSTOMERS-type users, and TRANSIT is always offered.
        boolean isCheckout = AppPermissions.chkPermissions(getContext(), Roles.CHECKOUT.toString());
        //filling the type map collections
        typesMap = new SparseArray<String>() {{
            if (isCheckout) {
                put(PLType.RIG.getKey(), getString(PLType.RIG.getStringResId()));
            }
            if (TruApp.getUserType() != UserType.CUSTOMERS) {
                put(PLType.CUSTOMER.getKey(), getString(PLType.CUSTOMER.getStringResId()));
            }
            put(PLType.TRANSIT.getKey(), getString(PLType.TRANSIT.getStringResId()));
        }};

        // Customers come from the region id stored in preferences.
        customers = customersService.getCustomersForDepartment(TruApp.getPreferences().getRegionId(), 2);
        customersList.clear();
        customersList.add("");
        for (int i = 0; i < customers.size(); i++) {
            customerPKeysMap.put(i + 1, customers.get(i).getPKey());
            customersList.add(customers.get(i).getName());
        }

        // Locations are limited to TRANSIT locations of the yard selected in preferences; if that
        // yard is not found, locationsMap stays empty and an error is logged.
        DepartmentRepo departmentRepo = new DepartmentRepo(getContext());
        yard = departmentRepo.getItemByPKey(Department.class, TruApp.getPreferences().getSelectedYardPKey());
        locationsMap = new SparseArray<>();
        if (yard != null) {
            locations.addAll(locationRepo.getLocationsByPKeyDepartment(yard.getPKey(), WLRelocateToType.TRANSIT.toString()));
            for (Location location : locations) {
                locationsMap.put(location.getPKey(), location.getDisplayName());
            }
        } else {
            Log.e(tag, "YARD IS NULL!!!");
        }
    }

    /**
     * The spinner's id decides which field receives the key at the chosen position; visibility and
     * the save check are re-run after a pick on any spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.sp_equipment_type:
                type = PLType.fromInt(typesAdapter.getKeyAtPosition(i));
                currentPackingList.setTypeCode(type.getKey());
                break;
            case R.id.list_rigs:
                currentPackingList.setRigID(rigsAdapter.getKeyAtPosition(i));
                break;
            case R.id.sp_locations:
                currentPackingList.setLocationId(locationsAdapter.getKeyAtPosition(i));
                break;
        }
        setVisibleByType();
        btn_save.setEnabled(check4Require());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_shipping_date:
                showDatePickerDialog();
                break;
            case R.id.cancel_btn:
                this.dismiss();
                break;
            case R.id.save_btn:
                doAddPL();
                break;
        }
    }

    /**
     * On RESULT_OK the "PKey" extra, defaulting to 0, is pushed into the picker; cancelled results
     * and other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CustomersPicker.FIND_CUSTOMER_ACTION:
                if (resultCode == Activity.RESULT_OK) {
                    int pKey = data.getIntExtra("PKey", 0);
                    customerPicker.setCustomerPKey(pKey);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A non-null PKey is treated as an edit. The "$1" placeholder in the message is replaced by
     * the edit or add string before the yes/no prompt is shown.
     */
    private void doAddPL() {
        boolean isEdit = currentPackingList.getPKey() != null;
        String editMessage = getString(R.string.alert_add_update_packinglist).replace("$1", getString(isEdit ? R.string.edit : R.string.add));
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    addPL();
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        ((BaseAppActivity) getActivity()).showDialog(dialogClickListener, editMessage, R.string.yes, R.string.no);
    }

    /**
     * Both buttons are disabled first so the dialog cannot be saved or cancelled again while the
     * write runs. The previous shipping date, comment and job number are copied into the orig
     * fields before they are overwritten; the description has no such copy.
     */
    private void addPL() {
        btn_save.setEnabled(false);
        cancel_btn.setEnabled(false);
        currentPackingList.setMustBeSynced(true);
        currentPackingList.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
        currentPackingList.setOrigShippingDate(currentPackingList.getShippingDate());
        // Save is enabled only when check4Require has seen a non-null shippingDate, so a date is
        // present by the time this runs.
        currentPackingList.setShippingDate(DateFormatHelperUtil.convertDateToStr(shippingDate));
        currentPackingList.setOrigComment(currentPackingList.getComment());
        currentPackingList.setComment(etComment.getText().toString());
        currentPackingList.setDescription(etDescription.getText().toString());
        currentPackingList.setOrigJobNumber(currentPackingList.getJobNumber());
        currentPackingList.setJobNumber(etJobNumber.getText().toString());
        // The customer is read again from the picker, so a key set through onActivityResult is
        // also saved.
        currentPackingList.setCustomerPKey(customerPicker.getCustomerPKey());

        // A positive raw id updates the existing row. Otherwise the list is inserted and its PKey
        // becomes the negated row id, so row 12 gets PKey -12; the cast to int applies before the
        // multiplication.
        if (currentPackingList.getRawId() > 0) {
            plRepo.updateInRaw(currentPackingList);
        } else {
            long rawId = plRepo.insertItem(currentPackingList);
            plRepo.updatePKeyInRawId(rawId, (int)rawId * -1);
        }
        // Dismissal comes before the listener call, so the caller refreshes once the dialog is
        // closed; updatableListener must be non-null here.
        this.dismiss();
        updatableListener.update();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }
}
