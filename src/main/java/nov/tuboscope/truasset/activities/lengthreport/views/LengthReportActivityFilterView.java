/*
 * Compound widget that inflates a search box plus customer and status spinners and forwards user
 * choices to a presenter it creates itself. Typing is debounced: each keystroke cancels the
 * pending timer, and a new timer reports the text after 800 ms without edits, on the timer's own
 * thread. Spinner picks are mapped from position to key through their adapters, with -1 turned
 * into null before reaching the presenter. Outside code registers for filter changes through
 * addOnFilterChangedListener, which is handed straight to the presenter.
 */
package nov.tuboscope.truasset.activities.lengthreport.views;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Timer;
import java.util.TimerTask;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;

public class LengthReportActivityFilterView extends FrameLayout implements LengthReportActivityFilterContract.View, AdapterView.OnItemSelectedListener {
    LengthReportActivityFilterContract.Presenter presenter;

    /**
     * Debounce delay in milliseconds for the search box.
     */
    final long delay_input = 800;


    EditText etSearch;
    Spinner spCustomers, spStatuses;
    SpinnerHashMapAdapter customersAdapter, statusesAdapter;

    /**
     * Most recent debounce timer; replaced after every edit and cancelled by the next keystroke.
     */
    Timer timer;


    public LengthReportActivityFilterView(@NonNull Context context) {
        super(context);
        initView();

    }

    public LengthReportActivityFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public LengthReportActivityFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LengthReportActivityFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    /**
     * Shared by all four constructors. The presenter is created only after the three widgets are
     * looked up, because its constructor calls fillStatusesSpinner and fillCustomersSpinner, which
     * use them.
     */
    private void initView() {

        // Inflating with a null root and then adding the result places the whole layout inside
        // this FrameLayout as one child.
        View filterLayout = inflate(getContext(), R.layout.length_report_activity_filter, null);
        addView(filterLayout);

        this.etSearch = filterLayout.findViewById(R.id.et_search_view);
        this.spCustomers = filterLayout.findViewById(R.id.sp_customer);
        this.spStatuses = filterLayout.findViewById(R.id.sp_status);

        presenter = new LengthReportActivityFilterPresenter(getContext(), this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling the previous edit's timer means only the last edit in a burst of
                // typing is reported.
                if (timer != null)
                    timer.cancel();
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // A fresh Timer per edit is needed because a cancelled java.util.Timer cannot
                    // schedule new tasks.
                    final Timer pendingTimer = new Timer();
                    timer = pendingTimer;

                    // Debounce input: report the search string only after typing pauses
                    pendingTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread, not the UI thread, so the presenter and
                            // its listener are called off the main thread. Example: typing "abc"
                            // quickly cancels two timers and reports "abc" once, 800 ms after the
                            // last key.
                            presenter.searchStrChanged(s.toString());
                            // Ends the timer's thread once its single task has run.
                            pendingTimer.cancel();
                        }
                    }, delay_input);


                } catch (Exception ex) {
                    Log.e(getClass().getSimpleName(), ex.toString());
                }
            }
        });
    }

    @Override
    public void fillStatusesSpinner(SparseArray<String> collection) {
        this.statusesAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item_activities, collection);
        statusesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStatuses.setAdapter(statusesAdapter);
        // Both spinners share this view as selection listener; onItemSelected tells them apart by
        // id.
        spStatuses.setOnItemSelectedListener(this);


    }

    @Override
    public void fillCustomersSpinner(SparseArray<String> collection) {
        this.customersAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item_activities, collection);
        customersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCustomers.setAdapter(customersAdapter);
        spCustomers.setOnItemSelectedListener(this);
    }

    @Override
    public void addOnFilterChangedListener(OnLengthReportFilterChangedListener onFilterChangedListener) {
        presenter.addOnFilterChangedListener(onFilterChangedListener);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d(getClass().getSimpleName(), "onPackingListClick: " + parent.getId());
        // The spinner's id picks the branch, since one listener serves both spinners.
        switch (parent.getId()) {

            case R.id.sp_customer: {
                // The adapter maps the list position back to the SparseArray key; a key of -1 is
                // passed on as null.
                int customerKey = customersAdapter.getKeyAtPosition(position);
                if (customerKey == -1)
                    presenter.customerChanged(null);
                else
                    presenter.customerChanged(customerKey);
            }
            break;

            case R.id.sp_status: {
                // Example: picking the blank status entry gives key -1, so statusChanged(null)
                // clears the status part of the filter.
                Integer status = statusesAdapter.getKeyAtPosition(position);
                if (status == -1)
                    presenter.statusChanged(null);
                else
                    presenter.statusChanged(status);

            }
            break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
