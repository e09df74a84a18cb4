/*
 * Shows one length report, chosen by the long "rawId" intent extra, with a header of its fields
 * and a list of its detail rows. onCreate loads the report, looks up the views, fills the header
 * only if the report was found, then sets up the list and the footer. The details list is a single
 * ArrayList shared with the adapter, and update, run on every onResume, refills it in place from
 * the repository. The footer's add button builds a worklist from the report and opens the worklist
 * screen.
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

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.activities.worklist.WorkListActivity;
import nov.tuboscope.truasset.adapters.length.report.LengthReportDetailsRVAdapter;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportDetailsRepo;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportRepo;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReportDetail;
import nov.tuboscope.truasset.models.updateble.lengthreport.enums.LengthReportStatus;
import nov.tuboscope.truasset.utils.WorkListController;
import nov.tuboscope.truasset.views.footer.lengthreport.LengthReportDetailsActivityFooterView;

public class LengthReportDetailsActivity extends GenericRFIDAvailableActivity {

    private static final String tag = LengthReportDetailsActivity.class.getSimpleName();

    private TextView tvInfoLine, tvStatus, tvCustomer, tvWO, tvComment, tvEmptyList;
    private RecyclerView rvDetails;
    private LengthReportDetailsRVAdapter rvAdapter;

    /**
     * The adapter keeps this same list instance, so it must be cleared and refilled, never
     * reassigned, or the adapter would keep showing the old rows.
     */
    private ArrayList<LengthReportDetail> details = new ArrayList<>();

    private LengthReport lengthReport = null;
    /**
     * The repositories are built with the activity as their context when the instance is created,
     * before onCreate runs.
     */
    private LengthReportRepo lrRepo = new LengthReportRepo(this);
    private CustomerRepo customerRepo = new CustomerRepo(this);
    private LengthReportDetailsRepo lengthReportDetailsRepo = new LengthReportDetailsRepo(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.length_report_details_activity);

        // Without extras, or with no "rawId" key (getLong then returns 0), the lookup is made with
        // raw id 0.
        long lr_raw_id = 0L;
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            lr_raw_id = bundle.getLong("rawId");
        }

        lengthReport = lrRepo.getItemByRawId(LengthReport.class, lr_raw_id);

        initViews();
        // When no report matches the raw id, the header views keep their layout text and update
        // leaves the list empty.
        if(lengthReport != null) initHeader();
        initRecyclerView();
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

        tvInfoLine = findViewById(R.id.tv_info_line);
        tvStatus = findViewById(R.id.tv_status);
        tvCustomer = findViewById(R.id.tv_customer);
        tvWO = findViewById(R.id.tv_wo);
        tvComment = findViewById(R.id.tv_comment);

        tvEmptyList = findViewById(R.id.tv_empty_list);

        rvDetails = findViewById(R.id.rv_items);
    }

    private void initHeader(){
        // Produces text of the form "<report key> PipeNo: <equipment type key> - <item type>", the
        // item type coming from the equipment type code.
        String infoLine = lengthReport.getPKey()+" PipeNo: "+lengthReport.getPKeyEquipmentType()
                +" - "+ItemType.fromInt(lengthReport.getEquipmentTypeCode());

        tvInfoLine.setText(infoLine);
        // The status code maps to a status whose string resource id is shown.
        tvStatus.setText(LengthReportStatus.fromInt(lengthReport.getStatusCode()).getStringResId());
        tvCustomer.setText(lengthReport.getPKeyCustomer() + " - " + customerRepo.getCustomerName(lengthReport.getPKeyCustomer()));
        tvWO.setText(lengthReport.getWO());
        tvComment.setText(lengthReport.getComment());
    }

    private void initFooter(){
        ((LengthReportDetailsActivityFooterView)footerView).getAddBtn().setOnClickListener(v -> {
            addBtnClicked();
        });
    }

    private void initRecyclerView(){
        rvAdapter = new LengthReportDetailsRVAdapter(details);
        rvDetails.setLayoutManager(new LinearLayoutManager(LengthReportDetailsActivity.this));
        rvDetails.setAdapter(rvAdapter);
    }

    @Override
    public void update() {
        super.update();

        // Clearing first means a missing report leaves the list empty, which shows the empty
        // label.
        details.clear();
        if(lengthReport != null) {
            // The repository query takes the report key as an int.
            details.addAll(lengthReportDetailsRepo.getDetailsForReportByReportPKey(lengthReport.getPKey().intValue()));
        }

        if(details.size() > 0) tvEmptyList.setVisibility(View.GONE);
        else tvEmptyList.setVisibility(View.VISIBLE);

        // The whole list may have changed, so the adapter is told to redraw all rows.
        rvAdapter.notifyDataSetChanged();
    }

    private void addBtnClicked(){
        // The returned id of the new worklist is only logged.
        long id = new WorkListController(this).addLengthReportWorkList(lengthReport);
        Log.d(tag, "Worklist created wlid: " + id);
        // The worklist screen is opened without extras.
        startActivity(new Intent(TruApp.getContext(), WorkListActivity.class));
    }

    /**
     * Progress updates are ignored on this screen.
     */
    @Override
    public void onProgressChanged(int percent) {

    }
}
