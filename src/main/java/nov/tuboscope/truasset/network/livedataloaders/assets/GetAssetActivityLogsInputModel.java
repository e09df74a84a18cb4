/*
 * Gson wrapper for an activity-log response; the field name Items matches the JSON key.
 */
package nov.tuboscope.truasset.network.livedataloaders.assets;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.asset.information.AssetActivityLogModel;

public class GetAssetActivityLogsInputModel {

    ArrayList<AssetActivityLogModel> Items;

    public ArrayList<AssetActivityLogModel> getItems() {
        return Items;
    }

    public void setItems(ArrayList<AssetActivityLogModel> items) {
        Items = items;
    }
}
