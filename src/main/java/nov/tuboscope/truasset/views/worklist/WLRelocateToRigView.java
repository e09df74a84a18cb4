/*
 * Lets the user enter where a worklist item goes when relocated to a rig: a customer, one of that
 * customer's rigs, a shipping date, job number and comment, and stores it. setRelocateToInfo loads
 * the saved record by row id, or makes a new RIG record, and setupView fills the widgets and, for
 * a stored rig, loads the rig list. Picking a customer runs prepareRigs, which rebuilds the
 * parallel rigs and rigNames lists behind the spinner, with a "---" placeholder at position 0.
 * Spinner picks map back to rigs and write the rig key through rigSelected. Save checks customer
 * and date, locks all inputs, upserts the record and hands it to fragmentInterface.
 */
package nov.tuboscope.truasset.views.worklist;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.repo.collections.RigRepo;
import nov.tuboscope.truasset.db.repo.crosstables.RigCustomerRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToRigInfoRepo;
import nov.tuboscope.truasset.models.updateble.Rig;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToRigInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;

public class WLRelocateToRigView extends WLRelocateToView implements CustomersPicker.OnCustomerSelectedListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
    LinearLayout layExpanded, layMinimized;
    CustomersPicker customersPicker;
    ArrayAdapter<String> customersAdapter, rigsAdapter;
    ImageButton btnMinimize, btnExpand;
    Button btnShippingDate, btnSave;
    Spinner rigSpinner;
    EditText etJobNumber, etComment;
    ArrayList<String> customerNames = new ArrayList<>();
    /**
     * Kept in step with rigNames: after prepareRigs, name position p > 0 belongs to rigs.get(p -
     * 1).
     */
    ArrayList<Rig> rigs = new ArrayList<>();
    /**
     * Backing list of rigsAdapter; prepareRigs and setupView change it in place.
     */
    ArrayList<String> rigNames = new ArrayList<>();
    RigRepo rigRepo = new RigRepo(getContext());
    RigCustomerRepo rigCustomerRepo = new RigCustomerRepo(getContext());
    /**
     * Record being edited; null until setRelocateToInfo, and shared by setupView, the pick
     * callbacks and save.
     */
    WLRelocateToRigInfo info;
    WLRelocateToRigInfoRepo infoRepo = new WLRelocateToRigInfoRepo(getContext());

    public WLRelocateToRigView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View v = inflate(context, R.layout.worklist_relocate_to_rig_view, null);
        this.addView(v);
        customersPicker = v.findViewById(R.id.customer_picker);
        layExpanded = v.findViewById(R.id.lay_expanded);
        layMinimized = v.findViewById(R.id.lay_minimized);
        btnShippingDate = v.findViewById(R.id.btn_shipping_date);
        btnShippingDate.setOnClickListener(this);
        etJobNumber = v.findViewById(R.id.et_job_number);
        etComment = v.findViewById(R.id.et_comment);
        btnSave = v.findViewById(R.id.btn_apply);
        btnSave.setOnClickListener(this);
        btnMinimize = v.findViewById(R.id.btn_minimize);
        btnMinimize.setOnClickListener(this);
        btnExpand = v.findViewById(R.id.btn_expand);
        btnExpand.setOnClickListener(this);
        rigSpinner = v.findViewById(R.id.spinner_rigs);
        // setupView sets this same listener again each time it attaches a new adapter.
        rigSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void relocateToViewWasFilled() {

    }

    @Override
    public void setRelocateToInfo(long infoRawId, WLRelocateToType relocateToType) {
        // A null result means no stored row for this id, so a fresh record typed RIG is used.
        info = infoRepo.getItemByRawId(WLRelocateToRigInfo.class, infoRawId);
        if (info == null) {
            info = new WLRelocateToRigInfo();
            info.setInfoType(WLRelocateToType.RIG);
        }
        this.relocateToType = relocateToType;
        setupView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the rig spinner follows this flag.
        rigSpinner.setEnabled(enabled);
    }


    @Override
    public void setupView() {
        // Registers this view as listener, so customer picks reach onCustomerSelected and reload
        // the rig list.
        customersPicker.setParameters(this.activity, String.valueOf(info.getCustomerPKey()), this);
        customersAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_activities, customerNames);
        customersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // An absent or empty date turns the button red; a stored date that fails to parse leaves
        // its text as it was.
        if (info.getShippingDate() != null && !info.getShippingDate().isEmpty()) {
            DateFormatHelperUtil dff = new DateFormatHelperUtil();
            Date date = DateFormatHelperUtil.parseDateFromString(info.getShippingDate());
            if (date != null) {
                btnShippingDate.setText(DateFormatHelperUtil.convertDateToStrLocale(getContext(), date));
                btnShippingDate.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
            }
        } else {
            btnShippingDate.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        }
        if (info.getJobNumber() != null) {
            etJobNumber.setText(info.getJobNumber());
        }
        if (info.getComment() != null) {
            etComment.setText(info.getComment());
        }

        // Recolours by the button's current text, so a date that was not applied above still gets
        // a colour matching what is shown.
        if (btnShippingDate.getText().equals("select date")) {
            btnShippingDate.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        } else {
            btnShippingDate.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
        }

        // A stored rig key that resolves seeds the list with its name; with no rig the list stays
        // empty until a customer is picked.
        rigNames.clear();
        Rig rig = null;
        if (info.getRigPKey() != 0) {
            rig = rigRepo.getItemByPKey(Rig.class, info.getRigPKey());
            if (rig != null) {
                rigNames.add(rig.getName());
            }
        }
        // prepareRigs notifies this adapter, so it relies on setupView having created it first.
        rigsAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_activities, rigNames);
        rigsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rigSpinner.setAdapter(rigsAdapter);
        rigSpinner.setOnItemSelectedListener(this);

        // The list is rebuilt for the stored customer and the saved rig is reselected by name,
        // e.g. rigs [A, B] give ["---", "A", "B"] and rig B sits at position 2; that selection can
        // call onItemSelected, which writes rigs.get(1)'s key back.
        if (rig != null) {
            prepareRigs(info.getCustomerPKey());
            rigSpinner.setEnabled(true);
            rigSpinner.setSelection(rigNames.indexOf(rig.getName()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_minimize:
                minimizeViews();
                break;
            case R.id.btn_expand:
                expandViews();
                break;
            case R.id.btn_shipping_date:
                showDatePickerDialog();
                break;
            case R.id.btn_apply:
                saveWorklistInfo();
                break;

        }
    }

    private void minimizeViews() {
        layExpanded.setVisibility(GONE);
        layMinimized.setVisibility(VISIBLE);
    }

    private void expandViews() {
        layExpanded.setVisibility(VISIBLE);
        layMinimized.setVisibility(GONE);
    }

    @Override
    public void onCustomerSelected(Integer customerPKey) {
        if (customerPKey == null) {
            return;
        }
        // Compared before setCustomerPKey overwrites the old key; picking the same customer again
        // reloads the rigs but keeps the chosen rig.
        boolean customerChanged = customerPKey.intValue() != info.getCustomerPKey();
        info.setCustomerPKey(customerPKey);
        // Reloads the rig list for the new customer. A different customer clears the rig key and
        // resets the spinner to the placeholder.
        prepareRigs(customerPKey);
        if (customerChanged) {
            rigSelected(null);
            // Position 0 is the "---" placeholder added by prepareRigs.
            rigSpinner.setSelection(0);
        }
    }

    private void showDatePickerDialog() {
        // The dialog always opens on today's date.
        Calendar mCalendar = Calendar.getInstance();
        new DatePickerDialog(WLRelocateToRigView.this.activity, onDateSetListener, mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {

            // monthOfYear is zero-based, e.g. March arrives as 2; the time of day is midnight in
            // the default time zone.
            Calendar mCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);

            Date date = new Date(mCalendar.getTimeInMillis());

            // Stored in the form setupView parses back; the button shows the locale form.
            info.setShippingDate(DateFormatHelperUtil.convertDateToStr(date));
            btnShippingDate.setText(DateFormatHelperUtil.convertDateToStrLocale(getContext(), date));
            if (btnShippingDate.getText().equals("select date")) {
                btnShippingDate.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
            } else {
                btnShippingDate.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
            }
        }
    };

    private void saveWorklistInfo() {
        // The rig key is not checked, so a record can be saved with rig key 0 (placeholder or
        // nothing chosen).
        if (info.getCustomerPKey() == 0 || (info.getShippingDate() == null || info.getShippingDate().isEmpty())) {
            Toast.makeText(activity, "Some fields not filled", Toast.LENGTH_SHORT).show();
            return;
        }

        customersPicker.setControlEnabled(false);
        // With the spinner disabled, later spinner events are ignored by the isEnabled check in
        // onItemSelected.
        rigSpinner.setEnabled(false);
        btnShippingDate.setEnabled(false);
        etComment.setEnabled(false);
        etJobNumber.setEnabled(false);

        info.setComment(etComment.getText().toString());
        info.setJobNumber(etJobNumber.getText().toString());
        // The returned row id is stored on the record before it is passed to fragmentInterface.
        long rawId = infoRepo.upsertByRowId(info);
        info.setRawId(rawId);
        this.fragmentInterface.infoModified(info);
    }

    private void prepareRigs(int customerId) {
        // Both lists are cleared and refilled together; a rig id whose lookup returns null is
        // skipped in both, so the p / p - 1 pairing holds.
        rigs.clear();
        rigNames.clear();
        rigNames.add("---");
        for (Integer rigId : rigCustomerRepo.getRigsForCustomer(customerId)) {
            Rig rig = rigRepo.getItemByPKey(Rig.class, rigId.intValue());
            if (rig != null) {
                rigs.add(rig);
                rigNames.add(rig.getName());
            }
        }
        // The spinner's adapter wraps rigNames, so notifying it shows the new list without
        // building a new adapter.
        rigsAdapter.notifyDataSetChanged();
    }

    private void rigSelected(Rig r) {
        if (r != null) {
            info.setRigPKey(r.getPKey());
        } else {
            // 0 stands for no rig, the same value setupView tests with getRigPKey() != 0.
            info.setRigPKey(0);
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner events are ignored while it is disabled, so programmatic selections during a
        // locked state leave the rig key alone.
        if (parent.getId() == R.id.spinner_rigs && rigSpinner.isEnabled()) {
            // Position 0 (the placeholder) or an empty rig list clears the key; otherwise position
            // 2 picks rigs.get(1).
            if (position > 0 && rigs.size() > 0)
                rigSelected(rigs.get(position - 1));
            else
                rigSelected(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
