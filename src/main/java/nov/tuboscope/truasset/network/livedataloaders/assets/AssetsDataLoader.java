/*
 * Loads live asset data from the server on demand: inspection data, activity logs, and packing
 * lists. Each public load shows the shared progress dialog, starts a task, and passes the task's
 * result through checkResponseErrors. A 401 starts automatic re-authentication with the stored
 * credentials. Any other non-200 code turns the dialog into an error message. A 200 hides the
 * dialog, Gson turns the JSON into a wrapper model, and that model's items go to the caller's
 * listener. When authentication fails, the error dialog appears and a toast chosen by the failure
 * code is shown.
 */
package nov.tuboscope.truasset.network.livedataloaders.assets;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.net.HttpURLConnection;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.auth.AppAuthenticationListener;
import nov.tuboscope.truasset.network.auth.AppAuthenticationUtil;
import nov.tuboscope.truasset.network.auth.model.AuthResponseModel;
import nov.tuboscope.truasset.network.livedataloaders.assets.tasks.GetAssetActivityLogsTask;
import nov.tuboscope.truasset.network.livedataloaders.assets.tasks.GetAssetInspectionDataTask;
import nov.tuboscope.truasset.network.livedataloaders.assets.tasks.GetPackingListsForAssetTask;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.network.update.UpdateTaskResultListener;
import nov.tuboscope.truasset.utils.AppKeystore;
import nov.tuboscope.truasset.views.dialogs.TAProgressDialogInterface;

public class AssetsDataLoader implements UpdateTaskResultListener, AppAuthenticationListener, TaskProgressListenerInterface {

    private static final String tag = AssetsDataLoader.class.getSimpleName();
    private final Context context;
    /**
     * One Gson instance is reused for every response this loader parses.
     */
    Gson gson = new Gson();

    /**
     * All three loads share this dialog, so overlapping loads use the same title and message.
     */
    TAProgressDialogInterface dialogInterface;

    public AssetsDataLoader(Context context, TAProgressDialogInterface dialogInterface) {
        this.context = context;
        this.dialogInterface = dialogInterface;
    }

    /**
     * Returns true only for 200. On 401 and other errors it returns false, so the caller never
     * parses an error body.
     */
    private boolean checkResponseErrors(SyncTaskResult result) {
        // On 401 the dialog is neither hidden nor marked as failed here; only authenticationFailed
        // changes it.
        if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            startAutoAuthentication();
        } else if (result.getResponseCode() != HttpURLConnection.HTTP_OK) {
            Log.e(tag, "ERROR!!!");
            if (result.getJsonStr() != null) {
                Log.e(tag, "ERROR: " + result.getJsonStr());
            }
            stopUpdatingByError();
        } else {
            return true;
        }
        return false;
    }

    /**
     * show comes first so that the title and message are set on a dialog that is already visible.
     */
    private void showDialog(String message) {
        dialogInterface.show();
        dialogInterface.setTitle(context.getString(R.string.title_load_data));
        dialogInterface.setMessage(message);
    }

    //region -----------Asset Inspection Data------------
    public void loadAssetInspectionData(Asset asset, AssetsLiveDataListeners.GetAssetInspectionDataListener receiveListener) {
        // The dialog opens before the task starts. The callback parses only when
        // checkResponseErrors accepts the result.
        showDialog(context.getString(R.string.dialog_message_load_inspection_data));
        GetAssetInspectionDataTask task = new GetAssetInspectionDataTask(context,
                new GetAssetsLiveDataResultListener() {
                    @Override
                    public void loadDataResultReceived(SyncTaskResult result) {
                        if (checkResponseErrors(result)) {
                            loadAssetInspectionDataReceived(asset, result, receiveListener);
                        }
                    }
                });
        // Five fields of the asset are passed as the request parameters, in this fixed order.
        task.setRequestParameters(asset.getEquipmentTypeCode(),
                asset.getOwnerCustomerPKey(),
                asset.getEquipmentTypePkey(),
                asset.getSerialNo2(),
                asset.getOnr());
        task.execute();
    }

    /**
     * The JSON model is chosen from the asset's equipment type, because each type has its own item
     * class.
     */
    private void loadAssetInspectionDataReceived(Asset asset, SyncTaskResult result, AssetsLiveDataListeners.GetAssetInspectionDataListener listener) {
        dialogInterface.hide();

        ItemType itemtype = ItemType.fromInt(asset.getEquipmentTypeCode());

        // SUB is handled on its own because its wrapper does not extend
        // GetAssetInspectionInputModel.
        if (itemtype == ItemType.SUB) {
            GetAssetInspectionInputSUBModel subModel = gson.fromJson(result.getJsonStr(), GetAssetInspectionInputSUBModel.class);
            if (subModel != null) {
                listener.receiveItems(subModel.getItems());
            }
        } else {
            GetAssetInspectionInputModel inputModel = null;
            // Only DRILLPIPE, DRILLCOLLAR and HEAVYWEIGHT set a model. Any other type leaves it
            // null, and the listener is not called.
            switch (itemtype) {
                case DRILLPIPE: {
                    inputModel = gson.fromJson(result.getJsonStr(), GetAssetInspectionInputDPModel.class);
                    break;
                }
                case DRILLCOLLAR: {
                    inputModel = gson.fromJson(result.getJsonStr(), GetAssetInspectionInputDCModel.class);
                    break;
                }
                case HEAVYWEIGHT: {
                    inputModel = gson.fromJson(result.getJsonStr(), GetAssetInspectionInputHWModel.class);
                    break;
                }
            }
            // Gson returns null for a null or empty JSON string, so this check skips the listener
            // in that case.
            if (inputModel != null) {
                listener.receiveItems(inputModel.getItems());
            }
        }
    }
    //endregion

    //region -----------Asset Activity Logs------------
    public void loadAssetActivityLogs(String requestParameter, AssetsLiveDataListeners.GetAssetLogsListener receiveListener) {
        // This follows the same flow as the inspection load, but with a single string parameter
        // and one fixed model.
        showDialog(context.getString(R.string.dialog_message_load_movement_details));
        GetAssetActivityLogsTask task = new GetAssetActivityLogsTask(context,
                new GetAssetsLiveDataResultListener() {
                    @Override
                    public void loadDataResultReceived(SyncTaskResult result) {
                        if (checkResponseErrors(result)) {
                            loadAssetLogsReceived(result, receiveListener);
                        }
                    }
                });
        task.setRequestParameters(requestParameter);
        task.execute();
    }

    /**
     * The items may be null if the JSON has no Items key, because the listener gets getItems as it
     * is.
     */
    private void loadAssetLogsReceived(SyncTaskResult result, AssetsLiveDataListeners.GetAssetLogsListener listener) {
        dialogInterface.hide();
        GetAssetActivityLogsInputModel model = gson.fromJson(result.getJsonStr(), GetAssetActivityLogsInputModel.class);
        if (model != null) {
            listener.receiveItems(model.getItems());
        }
    }
    //endregion

    //region -----------Packing List for Asset------------
    public void loadPackingListsForAsset(String requestParameter, AssetsLiveDataListeners.GetPackingListsForAssetListener receiveListener) {
        // This uses the same flow as the activity logs, with its own dialog message and task.
        showDialog(context.getString(R.string.dialog_message_load_packinglists));
        GetPackingListsForAssetTask task = new GetPackingListsForAssetTask(context,
                new GetAssetsLiveDataResultListener() {
                    @Override
                    public void loadDataResultReceived(SyncTaskResult result) {
                        if (checkResponseErrors(result)) {
                            loadPackingListsReceived(result, receiveListener);
                        }
                    }
                });
        task.setRequestParameters(requestParameter);
        task.execute();
    }

    private void loadPackingListsReceived(SyncTaskResult result, AssetsLiveDataListeners.GetPackingListsForAssetListener listener) {
        dialogInterface.hide();
        GetPackingListsInfoForAssetInputModel model = gson.fromJson(result.getJsonStr(), GetPackingListsInfoForAssetInputModel.class);
        if (model != null) {
            listener.receiveItems(model.getItems());
        }
    }
    //endregion

    //region -------------------AppAuthenticationListener-------------------------------------------
    private void startAutoAuthentication() {
        // The saved login from preferences and the password from the keystore are sent again, with
        // this object as the result listener.
        AppKeystore appKeystore = new AppKeystore(context);
        AppAuthenticationUtil authenticationUtil = new AppAuthenticationUtil(this, null);

        authenticationUtil.setCredentials(TruApp.getPreferences().getLogin(), appKeystore.getPassword());
        authenticationUtil.execute();
    }

    /**
     * Nothing runs after a successful login, so the request that got 401 is not sent again from
     * this class.
     */
    @Override
    public void authenticationSuccess(AuthResponseModel authResponseModel) {

    }

    /**
     * The dialog shows the error first, and then a toast is chosen: 401 means unauthorized, while
     * 404 and every other code mean no connection.
     */
    @Override
    public void authenticationFailed(int responseCode) {
        Log.e(tag, "auto Auth FAILED response: " + responseCode);
        stopUpdatingByError();
        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            Toast.makeText(context, R.string.toast_no_connection, Toast.LENGTH_LONG).show();
        } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            Toast.makeText(context, R.string.toast_unauthorized_error, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, R.string.toast_no_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every failure path ends here, and the shared dialog switches to the error message.
     */
    private void stopUpdatingByError() {
        dialogInterface.finishedWithMessage(context.getString(R.string.dialog_message_app_has_been_updated_with_error));
    }
    //endregion

    @Override
    public void onProgressChanged(int percents) {

    }

    /**
     * Required by UpdateTaskResultListener; it has no effect here, just like onProgressChanged
     * above.
     */
    @Override
    public void updateTaskFinished(UpdateAction action, SyncTaskResult result) {

    }
}
