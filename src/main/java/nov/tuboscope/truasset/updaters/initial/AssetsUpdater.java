/*
 * Parses assets from a JSON stream into the inherited list, then stores them and records an
 * initial GET_ASSETS time stamp. When the server acknowledges a committed asset, the server's copy
 * replaces the local one. addItem fills the list one element at a time. saveItems picks a bulk
 * insert, a row-by-row upsert or a bulk update, depending on whether this is the first start and
 * on the batch size.
 */
package nov.tuboscope.truasset.updaters.initial;

import android.content.Context;
import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.updaters.Updater;

public class AssetsUpdater extends Updater {
    private static final String tag = AssetsUpdater.class.getSimpleName();
    /**
     * Created once in the constructor and reused by both saving and commit handling.
     */
    private AssetRepo assetRepo;

    public AssetsUpdater(Context context) {
        super(context);
        assetRepo = new AssetRepo(context);
    }

    @Override
    protected void addItem(JsonReader jsonReader) throws IOException {
        list.add(gson.fromJson(jsonReader, Asset.class));
    }

    @Override
    protected void saveItems(String stamp, boolean firstStart, TaskProgressListenerInterface progressListener ) {
        try {
            if (firstStart) {
                assetRepo.bulkInsertRecordsIntoTable(list, progressListener, false);
            } else {
                // Small batches are upserted and larger ones are bulk-updated: 19 assets take the
                // upsert path, while 20 or more take the bulk update.
                if (list.size()<20) {
                    assetRepo.upsert(list);
                }
                else
                    assetRepo.bulkUpdateRecordsInTable(list);
            }
            // Built only after the records were written; if any write or this upsert throws, the
            // catch skips it and no stamp is stored for this batch.
            TimeStamp timeStamp = new TimeStamp(UpdateAction.GET_ASSETS, stamp, TimeStamp.TimeStampType.INITIAL);
            TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
            timeStampsRepo.upsert(timeStamp);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.w(tag, "Probably Error bulk insert:" + e);
            // The listener sees 100 whether or not the save succeeded; the failure shows up only
            // in the log.
            progressListener.onProgressChanged(100);
        }
    }

    @Override
    public void itemCommited(String json, long rawId) {
        Asset asset = gson.fromJson(json, Asset.class);
        // The local raw row id is set on the server copy, so upsertByRowId writes it onto that
        // row.
        asset.setRawId(rawId);
        assetRepo.upsertByRowId(asset);
        // remove the local copy stored under the negated key
        if (asset.getPKey() != null)
            assetRepo.deleteItemWithPKey(-asset.getPKey().intValue());

    }


}
