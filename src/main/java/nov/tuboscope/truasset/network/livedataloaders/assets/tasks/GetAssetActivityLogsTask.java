/*
 * Requests an asset's activity log from the server. The caller sets the RFID first and then
 * executes the task; the shared base task joins getAction and combineUrlParameters onto the base
 * URL, sends a GET and passes the reply to the listener.
 */
package nov.tuboscope.truasset.network.livedataloaders.assets.tasks;

import android.content.Context;

import nov.tuboscope.truasset.network.livedataloaders.assets.GetAssetsLiveDataResultListener;

public class GetAssetActivityLogsTask extends GetAssetLiveDataTask {

    private static final String tag = GetAssetActivityLogsTask.class.getSimpleName();
    String RFID;

    public GetAssetActivityLogsTask(Context context, GetAssetsLiveDataResultListener resultListener) {
        super(context, resultListener);
    }

    @Override
    public String combineUrlParameters() {
        // If setRequestParameters was not called first, string concatenation puts the literal text
        // null into the query.
        return "?RFID=" + RFID;
    }

    public void setRequestParameters(String RFID) {
        this.RFID = RFID;

    }

    @Override
    public String getAction() {
        return "Assets/GetAssetActivityLogs";
    }
}
