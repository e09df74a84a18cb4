package nov.tuboscope.truasset.updaters.initial;

import android.content.Context;
import android.util.Log;

import nov.tuboscope.truasset.db.repo.AssetLocationChangedUpdatedDateTempRepo;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

/**
 * Reads the assets of the initial stream as AssetsUpdater does, but only copies each asset's
 * LocationChangedDate onto the stored asset of the same PKey.
 */
public class AssetsLocationChangedDateUpdater extends AssetsUpdater {
    private static final String tag = AssetsLocationChangedDateUpdater.class.getSimpleName();

    public AssetsLocationChangedDateUpdater(Context context) {
        super(context);
    }

    @Override
    protected void saveItems(String stamp, boolean firstStart, TaskProgressListenerInterface progressListener) {
        try {
            new AssetLocationChangedUpdatedDateTempRepo(context).bulkUpdateRecordsInTable(list);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.w(tag, "Probably Error bulk update:" + e);
        }
    }
}
