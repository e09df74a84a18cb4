/*
 * Lets the user enter where a worklist item goes when relocated to a customer (customer, shipping
 * date, job number and comment) and stores it. setRelocateToInfo loads the saved record by row id,
 * or makes a new CUSTOMER record, and then setupView copies its values into the widgets. Customer
 * and date picks write straight into the shared info record, while job number and comment are read
 * from their fields only on save. A valid save locks the inputs, upserts the record, keeps the
 * returned row id and hands the record to fragmentInterface.
 */
package nov.tuboscope.truasset.views.worklist;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToCustomerInfoRepo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToCustomerInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;

public class WLRelocateToCustomerView extends WLRelocateToView implements CustomersPicker.OnCustomerSelectedListener, View.OnClickListener {
    CustomersPicker customersPicker;
    LinearLayout layExpanded, layMinimized;
    Button btnShippingDate, btnSave;
    ImageButton btnMinimize, btnExpand;
    EditText etJobNumber, etComment;
    /**
     * Record being edited, shared by setupView, the pick callbacks and save; it stays null until
     * setRelocateToInfo runs, so those paths need that call first.
     */
    WLRelocateToCustomerInfo info;
    /**
     * Field initialisers run after super(context) returns, which is what lets getContext() be used
     * here.
     */
    WLRelocateToCustomerInfoRepo infoRepo = new WLRelocateToCustomerInfoRepo(getContext());

    public WLRelocateToCustomerView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates without a parent and attaches the result as this view's only added child; every
        // lookup below searches that child.
        View v = inflate(context, R.layout.worklist_relocate_to_customer_view, null);
        this.addView(v);
        customersPicker = v.findViewById(R.id.customer_picker);
        layExpanded = v.findViewById(R.id.lay_expanded);
        layMinimized = v.findViewById(R.id.lay_minimized);
        btnShippingDate = v.findViewById(R.id.btn_shipping_date);
        // All four buttons share onClick, which dispatches on the clicked view's id.
        btnShippingDate.setOnClickListener(this);
        etJobNumber = v.findViewById(R.id.et_job_number);
        etComment = v.findViewById(R.id.et_comment);
        btnSave = v.findViewById(R.id.btn_apply);
        btnSave.setOnClickListener(this);
        btnMinimize = v.findViewById(R.id.btn_minimize);
        btnMinimize.setOnClickListener(this);
        btnExpand = v.findViewById(R.id.btn_expand);
        btnExpand.setOnClickListener(this);
    }

    @Override
    public void relocateToViewWasFilled() {

    }

    @Override
    public void setRelocateToInfo(long infoRawId, WLRelocateToType relocateToType) {
        // A null lookup result means no stored row for this id, so a fresh record typed CUSTOMER
        // is used instead.
        info = infoRepo.getItemByRawId(WLRelocateToCustomerInfo.class, infoRawId);
        if (info == null) {
            info = new WLRelocateToCustomerInfo();
            info.setInfoType(WLRelocateToType.CUSTOMER);
        }
        // The type is taken from the argument, independent of the CUSTOMER type given to a new
        // record.
        this.relocateToType = relocateToType;
        setupView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the customer picker follows this flag; the date button and text fields keep their
        // state.
        customersPicker.setEnabled(enabled);
    }

    @Override
    public void setupView() {
        // The key is passed as its decimal string, e.g. 42 becomes "42", and this view is
        // registered so picks reach onCustomerSelected.
        customersPicker.setParameters(this.activity, String.valueOf(info.getCustomerPKey()), this);

        // An absent or empty date turns the button red to flag a required field; a stored date
        // that fails to parse leaves text and colour untouched.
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
        // A null job number or comment leaves whatever the field already shows.
        if (info.getJobNumber() != null) {
            etJobNumber.setText(info.getJobNumber());
        }
        if (info.getComment() != null) {
            etComment.setText(info.getComment());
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
        // Exactly one of the two layouts is visible after either toggle.
        layExpanded.setVisibility(GONE);
        layMinimized.setVisibility(VISIBLE);
    }

    private void expandViews() {
        layExpanded.setVisibility(VISIBLE);
        layMinimized.setVisibility(GONE);
    }

    @Override
    public void onCustomerSelected(Integer customerPKey) {
        // A null pick keeps the previous customer key.
        if (customerPKey == null) {
            return;
        }
        info.setCustomerPKey(customerPKey);
    }

    private void showDatePickerDialog() {
        // The dialog always opens on today's date, not on the stored shipping date.
        Calendar mCalendar = Calendar.getInstance();
        new DatePickerDialog(WLRelocateToCustomerView.this.activity, onDateSetListener, mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, e.g. March arrives as 2; the time of
            // day is midnight in the default time zone.
            Calendar mCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);

            Date date = new Date(mCalendar.getTimeInMillis());

            // The record keeps the convertDateToStr form, which setupView parses back, while the
            // button shows the locale form.
            info.setShippingDate(DateFormatHelperUtil.convertDateToStr(date));
            btnShippingDate.setText(DateFormatHelperUtil.convertDateToStrLocale(getContext(), date));
            if (btnShippingDate.getText().equals("select date")) {
                btnShippingDate.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
            } else {
                btnShippingDate.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
            }
        }
    };

    private void saveWorklistInfo(){
        // A customer key of 0 counts as no customer chosen; job number and comment are optional.
        if (info.getCustomerPKey() == 0 || (info.getShippingDate() == null || info.getShippingDate().isEmpty())){
            Toast.makeText(activity, "Some fields not filled", Toast.LENGTH_SHORT).show();
            return;
        }

        // Inputs are locked only after validation passes, so a rejected save leaves them editable.
        customersPicker.setControlEnabled(false);
        btnShippingDate.setEnabled(false);
        etComment.setEnabled(false);
        etJobNumber.setEnabled(false);

        info.setComment(etComment.getText().toString());
        info.setJobNumber(etJobNumber.getText().toString());
        // The returned row id is stored on the record before it is passed on, so the receiver gets
        // the id the row was written under.
        long rawId = infoRepo.upsertByRowId(info);
        info.setRawId(rawId);
        this.fragmentInterface.infoModified(info);
    }


}
