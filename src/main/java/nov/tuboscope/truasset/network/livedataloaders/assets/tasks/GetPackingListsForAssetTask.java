/*
 * Requests the packing lists linked to one asset, keyed by RFID. The caller sets the RFID and
 * executes the task; the base task sends the GET and reports the reply to the listener.
 */
package nov.tuboscope.truasset.network.livedataloaders.assets.tasks;

import android.content.Context;

import nov.tuboscope.truasset.network.livedataloaders.assets.GetAssetsLiveDataResultListener;

public class GetPackingListsForAssetTask extends GetAssetLiveDataTask {

    private static final String tag = GetAssetActivityLogsTask.class.getSimpleName();
    String RFID;

    public GetPackingListsForAssetTask(Context context, GetAssetsLiveDataResultListener resultListener) {
        super(context, resultListener);
    }

    @Override
    public String combineUrlParameters() {
        // Uses the same RFID query as the activity log task; only the action path differs, so the
        // endpoint decides what is returned.
        return "?RFID=" + RFID;
    }

    public void setRequestParameters(String RFID) {
        this.RFID = RFID;

    }

    @Override
    public String getAction() {
        return "PackingLists/GetPackingListsInfoForAsset";
    }
}
