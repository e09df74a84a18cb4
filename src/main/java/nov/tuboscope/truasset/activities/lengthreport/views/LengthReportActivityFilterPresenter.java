/*
 * Keeps one LengthReportFilter and updates it as the view reports search text, status or customer
 * changes, then hands that filter to the registered listener. Construction fills both spinners at
 * once: status labels come from string resources, and customer names are looked up for the
 * customer keys found in length reports. Each change method calls the listener directly, so
 * addOnFilterChangedListener must be called before the first change is reported.
 */
package nov.tuboscope.truasset.activities.lengthreport.views;

import android.content.Context;
import android.util.SparseArray;

import java.util.List;

import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportRepo;
import nov.tuboscope.truasset.models.filters.LengthReportFilter;
import nov.tuboscope.truasset.models.updateble.lengthreport.enums.LengthReportStatus;

public class LengthReportActivityFilterPresenter implements LengthReportActivityFilterContract.Presenter {
    private LengthReportActivityFilterContract.View view;
    /**
     * One filter instance is changed in place and passed on each change, so the listener receives
     * the same object every time, carrying all three criteria together.
     */
    private LengthReportFilter filter;
    private LengthReportRepo lengthReportRepo;
    private CustomerRepo customerRepo;
    private OnLengthReportFilterChangedListener onLengthReportFilterChangedListener;


    public LengthReportActivityFilterPresenter(Context context, LengthReportActivityFilterContract.View view) {
        this.view = view;
        lengthReportRepo = new LengthReportRepo(context);
        customerRepo = new CustomerRepo(context);

        filter = new LengthReportFilter();

        // The view's spinners must already be found when these run, because both methods call
        // straight back into the view to fill them.
        prepareStatusesHashMap(context);
        prepareCustomersHashMap();

    }

    @Override
    public void searchStrChanged(String searchStr) {
        filter.setSearchStr(searchStr);
        // The listener gets the whole filter, not just the changed field, so earlier status and
        // customer choices stay in effect.
        onLengthReportFilterChangedListener.onFilterChanged(filter);
    }

    @Override
    public void statusChanged(Integer status) {
        filter.setStatus(status);
        onLengthReportFilterChangedListener.onFilterChanged(filter);
    }

    @Override
    public void customerChanged(Integer key) {
        filter.setCustomerPKey(key);
        onLengthReportFilterChangedListener.onFilterChanged(filter);
    }

    @Override
    public void addOnFilterChangedListener(OnLengthReportFilterChangedListener onFilterChangedListener) {
        this.onLengthReportFilterChangedListener = onFilterChangedListener;
    }


    private void prepareStatusesHashMap(Context context) {
        // Key -1 with an empty label is the blank choice, which the view turns into a null status.
        // SparseArray keeps entries sorted by key, not in insertion order.
        SparseArray<String> statuses = new SparseArray<String>() {{
            put(-1, "");
            put(LengthReportStatus.CREATED.getKey(), context.getString(LengthReportStatus.CREATED.getStringResId()));
            put(LengthReportStatus.IN_PROGRESS.getKey(), context.getString(LengthReportStatus.IN_PROGRESS.getStringResId()));
            put(LengthReportStatus.COMPLETED.getKey(), context.getString(LengthReportStatus.COMPLETED.getStringResId()));
            put(LengthReportStatus.SUBMITTED.getKey(), context.getString(LengthReportStatus.SUBMITTED.getStringResId()));
            put(LengthReportStatus.DELETED.getKey(), context.getString(LengthReportStatus.DELETED.getStringResId()));

        }};
        view.fillStatusesSpinner(statuses);
    }

    private void prepareCustomersHashMap() {
        List<Integer> customersCollection = lengthReportRepo.getLengthReportsCutomersCollection();
        SparseArray<String> customers = new SparseArray<>();
        // Key 0 with an empty label is added as the blank customer choice before the real
        // customers.
        customers.put(0, "");

        // One name lookup per customer key; a key that appears twice just overwrites the same
        // entry.
        for (int key : customersCollection)
            customers.put(key, customerRepo.getCustomerName(key));

        view.fillCustomersSpinner(customers);
    }


}
