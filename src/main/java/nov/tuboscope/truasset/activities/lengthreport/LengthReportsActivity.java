/*
 * Lists the length reports that match the current filter and handles actions on them. The filter
 * view reports changes to onFilterChanged, which stores the filter and calls update on the UI
 * thread. update refills the list shared with the adapter through LengthReportHelper; it also runs
 * on every onResume. Adapter callbacks open a report's details, revert a report, or start its
 * sync, and the footer's add button opens a dialog for a new report.
 */
package nov.tuboscope.truasset.activities.lengthreport;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.activities.lengthreport.views.LengthReportActivityFilterView;
import nov.tuboscope.truasset.activities.lengthreport.views.OnLengthReportFilterChangedListener;
import nov.tuboscope.truasset.adapters.length.report.LengthReportRVAdapter;
import nov.tuboscope.truasset.models.filters.LengthReportFilter;
import nov.tuboscope.truasset.models.length.report.LengthReportAdapterModel;
import nov.tuboscope.truasset.network.commit.CommitHandler;
import nov.tuboscope.truasset.network.commit.CommitManager;
import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;
import nov.tuboscope.truasset.utils.LengthReportHelper;
import nov.tuboscope.truasset.utils.LengthReportSyncHelper;
import nov.tuboscope.truasset.views.dialogs.AddLengthReportDialog;
import nov.tuboscope.truasset.views.footer.lengthreport.LengthReportsActivityFooterView;

public class LengthReportsActivity extends GenericRFIDAvailableActivity implements IUIUpdateListener, LengthReportRVAdapter.OnItemClickListener, OnLengthReportFilterChangedListener {

    private static final String tag = LengthReportsActivity.class.getSimpleName();

    private RecyclerView rvLengthReports;
    private TextView tvEmptyList;
    private LengthReportActivityFilterView filterView;

    private LengthReportRVAdapter rvLengthReportsAdapter;

    /**
     * Stays null until the filter view reports a filter, so the first update passes null to the
     * helper.
     */
    private LengthReportFilter lengthReportFilter = null;
    private LengthReportHelper lengthReportHelper = new LengthReportHelper(this);
    /**
     * The adapter holds this same list instance, so update changes it in place rather than
     * replacing it.
     */
    private List<LengthReportAdapterModel> lengthReports = new ArrayList<>();
    private AddLengthReportDialog addLengthReportDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.length_reports_activity);

        // initViews must run before the adapter setup below, because it assigns rvLengthReports.
        initViews();

        rvLengthReportsAdapter = new LengthReportRVAdapter(lengthReports, this);
        rvLengthReports.setLayoutManager(new LinearLayoutManager(LengthReportsActivity.this));
        rvLengthReports.setAdapter(rvLengthReportsAdapter);

        // From here on, filter changes reach onFilterChanged.
        filterView.addOnFilterChangedListener(this);

        initFooter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        update();
    }

    @Override
    protected void initViews(){
        super.initViews();

        rvLengthReports = findViewById(R.id.rv_length_reports);
        tvEmptyList = findViewById(R.id.tv_empty_list);

        filterView = findViewById(R.id.filter);
    }

    @Override
    public void update() {
        super.update();

        lengthReports.clear();
        lengthReports.addAll(lengthReportHelper.getLengthReportsByFilter(lengthReportFilter));

        // The adapter is notified before the empty label is toggled by the new size.
        rvLengthReportsAdapter.notifyDataSetChanged();
        tvEmptyList.setVisibility(lengthReports.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void initFooter(){
        ((LengthReportsActivityFooterView)footerView).getAddBtn().setOnClickListener(v-> addBtnClicked());
    }

    private void addBtnClicked(){
        addLengthReportDialog = new AddLengthReportDialog();
        // This activity is handed to the dialog as its IUIUpdateListener.
        addLengthReportDialog.setUpdatableListener(this);
        addLengthReportDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onLengthReportItemClick(long id) {
        Log.d(tag, "On Item click with rawId: " + id);
        Intent i = new Intent(LengthReportsActivity.this, LengthReportDetailsActivity.class);
        // LengthReportDetailsActivity reads this key with getLong, so the value must stay a long.
        i.putExtra("rawId", id);
        startActivity(i);
    }

    @Override
    public void onLengthReportRevertClick(LengthReportAdapterModel lr) {
        // The message is shown for a report with a worklist id above 0, and the revert below runs
        // whether or not it is shown.
        if(lr.getWlIdKey() != null && lr.getWlIdKey() > 0L){
            showDialog(Integer.valueOf(R.string.length_report_activity_dialog_worklist_available), Integer.valueOf(R.string.btn_ok));
        }
        LengthReportHelper h = new LengthReportHelper(this);
        h.revertLengthReport(lr.getRawId());
        // Refreshes the list so the reverted report shows its new state.
        update();
    }

    @Override
    public void onLengthReportSyncClick(LengthReportAdapterModel lr) {
        // The commit manager uses this activity's progress dialog, and the handler wraps that same
        // manager, which is also passed to the sync helper.
        CommitManager commitManager = new CommitManager(this, getProgressDialog());
        CommitHandler commitHandler = new CommitHandler(commitManager);
        new LengthReportSyncHelper(this, this, commitHandler)
                .prepareLengthReportToSync(lr.getRawId(), commitManager, true);
    }

    @Override
    public void onFilterChanged(LengthReportFilter filter) {
        // The filter may be reported off the UI thread, so the assignment and the refresh that
        // touches views both run on the UI thread.
        LengthReportsActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LengthReportsActivity.this.lengthReportFilter = filter;
                LengthReportsActivity.this.update();
            }
        });
    }

    /**
     * Progress updates are ignored on this screen.
     */
    @Override
    public void onProgressChanged(int percent) {

    }
}
