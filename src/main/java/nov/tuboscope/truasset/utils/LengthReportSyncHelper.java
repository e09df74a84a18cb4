/*
 * Loads a length report by raw id together with its non-deleted details, puts it on the commit
 * queue and signals a handler to start committing. If a length-report worklist is linked to the
 * report, and its instance exists, is not ready to sync and still has items, a Yes/No dialog runs
 * first; on Yes the helper adds the worklist items and the details are reloaded. Either answer
 * still queues the report. Every path ends with one queue call followed by forceCommit. All repos
 * are built from the context in the constructor.
 */
package nov.tuboscope.truasset.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.dbqueryservices.AssetsDBQueryService;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportDetailsRepo;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLLengthReportRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLLengthReportItemRepo;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReportDetail;
import nov.tuboscope.truasset.models.worklist.WLInstance;
import nov.tuboscope.truasset.models.worklist.WLLengthReport;
import nov.tuboscope.truasset.models.worklist.items.WLLengthReportItem;
import nov.tuboscope.truasset.network.commit.LengthReportCommitManagerInterface;
import nov.tuboscope.truasset.ui.IBaseAppActivity;

public class LengthReportSyncHelper {

    private LengthReportRepo lengthReportRepo;
    private LengthReportDetailsRepo lengthReportDetailsRepo;
    private LengthReportHelper lengthReportHelper;

    private Context context;
    private IBaseAppActivity activity;
    private AssetsDBQueryService assetsDBQueryService;

    private WLInstanceRepo wlInstanceRepo;
    private WLLengthReportRepo wlLengthReportRepo;
    private WLLengthReportItemRepo wlLengthReportItemsRepo;
    private Handler doCommitHandler;

    /**
     * doCommitHandler may be null, in which case forceCommit does nothing and only the queueing
     * happens.
     */
    public LengthReportSyncHelper(Context context, IBaseAppActivity activity, Handler doCommitHandler) {
        this.context = context;
        this.activity = activity;

        lengthReportRepo = new LengthReportRepo(context);
        lengthReportDetailsRepo = new LengthReportDetailsRepo(context);
        this.doCommitHandler = doCommitHandler;

        lengthReportHelper = new LengthReportHelper(context);
        assetsDBQueryService = new AssetsDBQueryService(context);

        wlInstanceRepo = new WLInstanceRepo(context);
        wlLengthReportRepo = new WLLengthReportRepo(context);
        wlLengthReportItemsRepo = new WLLengthReportItemRepo(context);
    }

    /**
     * The report must exist for reportRawId, because its result is dereferenced at once to read
     * the primary key used for the details and the dialog text.
     */
    public void prepareLengthReportToSync(long reportRawId, LengthReportCommitManagerInterface commitManagerInterface, boolean forceSync) {
        LengthReport lengthReportToSync = lengthReportRepo.getItemByRawId(LengthReport.class, reportRawId);
        int pKeyReport = lengthReportToSync.getPKey();

        // load details
        lengthReportToSync.setDetails(loadDetailsToSync(pKeyReport));

        // get suitable worklist
        WLLengthReport worklistLengthReport = wlLengthReportRepo.getWorklistByReportRawId(reportRawId);

        //check if worklist exist and process commit
        if (worklistLengthReport != null) {
            // The instance is looked up by the worklist's own raw id under the LENGTH_REPORT type,
            // not by the report id.
            WLInstance worklistInstance = wlInstanceRepo.getWorklistByWLIdAndType(WLType.LENGTH_REPORT, worklistLengthReport.getRawId());

            // A missing instance is treated like a ready one, so the report is queued straight
            // away.
            if (worklistInstance == null || worklistInstance.isReadyToSync()) {
                commitManagerInterface.addCommitTaskLengthReportToCommitQueue(lengthReportToSync);
                forceCommit();
            } else {
                // Only the number of worklist items matters here; with zero items there is nothing
                // to merge, so no dialog is shown.
                int wlItemCount = wlLengthReportItemsRepo.getItemsForWorkList(WLLengthReportItem.class, worklistLengthReport.getRawId()).size();
                if (wlItemCount > 0) {
                    // The string resource receives the report primary key and the item count, in
                    // that order.
                    String message = String.format(context.getString(R.string.dialog_message_active_wl_exist), pKeyReport, wlItemCount);
                    activity.showDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Details are reloaded after the helper call, so the queued report
                            // carries the repo's detail rows as they are after the items were
                            // added.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                lengthReportHelper.addItemsToLengthReport(worklistLengthReport);
                                lengthReportToSync.setDetails(loadDetailsToSync(pKeyReport));
                            }
                            // This runs for Yes, No or any other button, so the report is queued
                            // whenever the listener fires.
                            commitManagerInterface.addCommitTaskLengthReportToCommitQueue(lengthReportToSync);
                            forceCommit();
                        }
                    }, message, R.string.btn_yes, R.string.btn_no);
                } else {
                    commitManagerInterface.addCommitTaskLengthReportToCommitQueue(lengthReportToSync);
                    forceCommit();
                }

            }
        } else {
            commitManagerInterface.addCommitTaskLengthReportToCommitQueue(lengthReportToSync);
            forceCommit();
        }
    }

    /**
     * Builds a new list of only the details not flagged as deleted, in repo order; it is empty
     * when the report has none.
     */
    private ArrayList<LengthReportDetail> loadDetailsToSync(int pKeyReport) {
        ArrayList<LengthReportDetail> resultDetails = new ArrayList<>();
        for (LengthReportDetail detail : lengthReportDetailsRepo.getDetailsForReportByReportPKey(pKeyReport)) {
            if (!detail.isDeleted())
                resultDetails.add(detail);
        }
        return resultDetails;
    }

    private void forceCommit() {
        Handler uiHandler = doCommitHandler;
        if (uiHandler != null) {
            // The message carries what = 1; the report is already queued, so a null handler just
            // means no commit is triggered here.
            uiHandler.sendEmptyMessage(1);
        }
    }
}
