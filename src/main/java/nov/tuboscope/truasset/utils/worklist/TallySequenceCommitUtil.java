/*
 * Commits a tally sequence worklist either as an Excel workbook shared over Bluetooth or through
 * the server commit queue. commit refuses with a dialog when the list holds unknown items;
 * otherwise it dispatches on the receiver type. There is no relocation step, and nothing is
 * flagged on the worklist after export.
 */
package nov.tuboscope.truasset.utils.worklist;

import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.SequenceItemsDBService;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.worklist.BaseWL;
import nov.tuboscope.truasset.models.worklist.WLTallySequence;
import nov.tuboscope.truasset.network.commit.CommitManager;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class TallySequenceCommitUtil extends SequenceCommitUtil {
    private static final String tag = TallySequenceCommitUtil.class.getSimpleName();

    public TallySequenceCommitUtil(BaseAppActivity activity){
        super(activity);
    }

    @Override
    public void commit(BaseWL dbWlObj, SequenceCommitType type) {
        SequenceItemsDBService itemsDBService = new SequenceItemsDBService(activity);

        if(itemsDBService.isUnknownItemsInList(dbWlObj.getRawId(), WLType.TALLY_SEQUENCE)) {
            activity.showDialog(R.string.dialog_sync_denied, R.string.ok);
        } else {
            if (type == SequenceCommitType.RECEIVER_TYPE_PC) {
                this.commitToPC(dbWlObj);
            } else if (type == SequenceCommitType.RECEIVER_TYPE_SERVER) {
                this.commitToServer(dbWlObj);
            }
        }
    }

    /**
     * Queues one tally task for this worklist and runs the commit at once, with the activity's
     * progress dialog.
     */
    @Override
    void commitToServer(BaseWL dbWlObj) {
        CommitManager commitManager = new CommitManager(activity, activity.getProgressDialog());
        commitManager.addWorkListTallySequenceCommitTaskToQueue((WLTallySequence) dbWlObj);
        commitManager.doCommit();
    }

    /**
     * The workbook is built before the directory is prepared. The file name embeds
     * DateFormatHelperUtil.getSimplyDate(), so a second export yielding the same date string
     * overwrites the first, because FileOutputStream truncates. Any exception while writing, not
     * only IOException, leaves written false, shows a toast and skips sharing.
     */
    @Override
    void commitToPC(BaseWL dbWlObj) {
        WLXLSUtil wlxlsUtil = new WLXLSUtil();
        XSSFWorkbook wb = wlxlsUtil.prepareTallySequenceXLSDoc(activity, (WLTallySequence)dbWlObj);
        File sd = Environment.getExternalStorageDirectory();
        File file = new File(sd.getAbsolutePath() + "/TA_Export/" + "Tally");

        boolean success = file.exists();

        if (!success) {
            success = file.mkdirs();
        }

        if (!success) { // can't create in external storage ...
            file = new File(TruApp.getContext().getExternalCacheDir() + "/TA_Export/" + "Tally");
            success = file.mkdirs();
        }

        if (!success) {
            Log.e(tag, "Dir wasn't created");
        }

        String fileName = "Export_Tally_" + DateFormatHelperUtil.getSimplyDate() + ".xlsx";
        File f = new File(file, fileName);

        boolean written = false;
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
            out.close();
            written = true;
            Log.i(getClass().getSimpleName(), "Writing file" + f);
        } catch(IOException e) {
            Log.e(getClass().getSimpleName(), "Error writing " + f, e);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Failed to save file", e);
        }

        if (!written) {
            Toast.makeText(activity, "Failed to save file", Toast.LENGTH_LONG).show();
            return;
        }

        // Runs only when the file was written.
        sendFileByBT(f);
    }
}
