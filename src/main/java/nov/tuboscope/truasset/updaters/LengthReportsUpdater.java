/*
 * Syncs length reports between server and device. addItem parses each report into the inherited
 * list. saveItems passes the whole list and the initialLoad flag to LengthReportHelper, then
 * records the timestamp under GET_LENGTH_REPORTS. itemCommited handles a commit reply: it upserts
 * any assets the server returned, then passes the raw id and the server's report to the helper.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;
import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.inputjsons.LenghtReportCommitResult;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.utils.LengthReportHelper;

public class LengthReportsUpdater extends Updater {

    private static final String tag = HBTypeUpdater.class.getSimpleName();

    /**
     * One helper is created per updater and shared by saveItems and itemCommited.
     */
    LengthReportHelper service;

    public LengthReportsUpdater(Context context) {
        super(context);
        service = new LengthReportHelper(context);
    }

    @Override
    protected void addItem(JsonReader reader) throws IOException {
        LengthReport item = gson.fromJson(reader, LengthReport.class);
        list.add(item);
    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface progressCallBack) {
        // The helper decides how initialLoad changes the write, unlike the other updaters, which
        // pick insert or upsert themselves.
        service.upsertLengthReportsList(list, initialLoad);
        TimeStamp lengthReportsTimeStamp = new TimeStamp(UpdateAction.GET_LENGTH_REPORTS, timeStamp);
        TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
        timeStampsRepo.upsert(lengthReportsTimeStamp);
    }

    @Override
    public void itemCommited(String itemJson, long rawId) {
        Log.e("LengthReport", " lenbgthReportCommited: " + itemJson);

        LenghtReportCommitResult itemResult = gson.fromJson(itemJson, LenghtReportCommitResult.class);

        // A null parse result, as from an empty reply, leaves local data untouched.
        if (itemResult == null)
            return;

        // Assets are upserted one at a time, and before the report itself is marked synced.
        if (itemResult.getAssets() != null && itemResult.getAssets().size() > 0) {
            AssetRepo repo = new AssetRepo(context);
            for (Asset asset : itemResult.getAssets()) {
                repo.upsert(asset);
            }

        }
        // The report is passed to the helper even when the reply has no assets.
        service.lenghtReportSynced(rawId, itemResult.getLengthReport());
    }
}
