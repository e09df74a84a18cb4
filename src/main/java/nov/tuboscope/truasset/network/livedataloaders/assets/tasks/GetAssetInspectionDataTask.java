/*
 * Fetches inspection data for one asset, identified by item type, customer key, equipment type
 * key, serial number and onr. Callers pass all five through setRequestParameters before executing.
 * The base task then prepends the base URL and the action path and sends a GET.
 */
package nov.tuboscope.truasset.network.livedataloaders.assets.tasks;

import android.content.Context;
import android.net.Uri;

import nov.tuboscope.truasset.network.livedataloaders.assets.GetAssetsLiveDataResultListener;

public class GetAssetInspectionDataTask extends GetAssetLiveDataTask {

    private static final String tag = GetAssetInspectionDataTask.class.getSimpleName();
    int itemType;
    int customerPKey;
    int equipmentTypePKey;
    String serialNo2;
    int onr;

    public GetAssetInspectionDataTask(Context context, GetAssetsLiveDataResultListener resultListener) {
        super(context, resultListener);
    }

    @Override
    public String combineUrlParameters() {
        // Builds the query in a fixed order. For example, values 1, 2, 3, "A 7", 0 give
        // ?ItemType=1&CustomerPKey=2&EquipmentTypePKey=3&SerialNo2=A%207&Onr=0, and int fields
        // left unset appear as 0.
        String result = "?ItemType=" + itemType;
        result += "&CustomerPKey=" + customerPKey;
        result += "&EquipmentTypePKey=" + equipmentTypePKey;
        // Uri.encode escapes characters such as spaces or '&' in the serial number so they cannot
        // split the query; the int values contain nothing that needs escaping.
        result += "&SerialNo2=" + Uri.encode(serialNo2);
        result += "&Onr=" + onr;
        return result;
    }


    public void setRequestParameters(int itemType, int customerPKey, int equipmentTypePKey, String serialNo2, int onr) {
        this.itemType = itemType;
        this.customerPKey = customerPKey;
        this.equipmentTypePKey = equipmentTypePKey;
        this.serialNo2 = serialNo2;
        this.onr = onr;

    }

    @Override
    public String getAction() {
        return "Assets/GetAssetInspectionData";
    }
}
