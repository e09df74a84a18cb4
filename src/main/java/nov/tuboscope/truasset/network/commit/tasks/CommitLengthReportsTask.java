/*
 * Posts a length report with its details, serialized by Gson, after clearing placeholder keys. Any
 * report or detail key that is zero or negative is set to null, and Gson's default settings leave
 * null keys out of the body. The report's raw id is captured in setItem and attached to the result
 * later. The clearing changes the model objects in place, so the caller's report is altered as
 * well.
 */
package nov.tuboscope.truasset.network.commit.tasks;

import com.google.gson.Gson;

import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReportDetail;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.commit.CommitAction;
import nov.tuboscope.truasset.network.commit.CommitTaskResultListener;

public class CommitLengthReportsTask extends CommitTask{
    private LengthReport lengthReport;
    private long lengthReportRawId;


    public CommitLengthReportsTask(final CommitAction action,
                                   CommitTaskResultListener commitTaskResultListener,
                                   TaskProgressListenerInterface progressListener
    ) {
        super(action, commitTaskResultListener, progressListener);
    }

    @Override
    public void setItem(Object obj) {
        this.lengthReport = (LengthReport) obj;
        // The raw id is captured here so that onPostExecute tags the result with it.
        this.lengthReportRawId = lengthReport.getRawId();
        // Only negative keys are cleared here, and zero is cleared later in prepareOutJSON. For
        // example, -5 becomes null now, while 0 stays until the body is built.
        if (lengthReport.getPKey() != null && lengthReport.getPKey() < 0){
            lengthReport.setPKey(null);
        }
    }

    @Override
    protected String prepareOutJSON() {
        Gson gson = new Gson();

        // For example, a detail with PKey 0 and PKeyLengthReport -2 is sent with neither key.
        for (LengthReportDetail detail: lengthReport.getDetails()) {
            if (detail.getPKeyLengthReport() != null && detail.getPKeyLengthReport() <= 0){
                detail.setPKeyLengthReport(null);
            }

            if (detail.getPKey() != null && detail.getPKey() <= 0){
                detail.setPKey(null);
            }
        }

        // This repeats the setItem check and also clears a PKey of 0.
        if (lengthReport.getPKey() != null && lengthReport.getPKey() <= 0){
            lengthReport.setPKey(null);
        }

        return gson.toJson(lengthReport);
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        // This uses the id captured in setItem, set before super notifies the listener.
        syncTaskResult.setItemId(lengthReportRawId);
        super.onPostExecute(syncTaskResult);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
