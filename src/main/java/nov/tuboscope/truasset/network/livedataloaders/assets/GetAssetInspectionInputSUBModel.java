/*
 * Gson wrapper for SUB inspection responses, kept outside the generic GetAssetInspectionInputModel
 * hierarchy; Items matches the JSON key.
 */
package nov.tuboscope.truasset.network.livedataloaders.assets;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemSUBModel;

public class GetAssetInspectionInputSUBModel {

    ArrayList<AssetInspectionItemSUBModel> Items;

    public ArrayList<AssetInspectionItemSUBModel> getItems() {
        return Items;
    }

    public void setItems(ArrayList<AssetInspectionItemSUBModel> items) {
        Items = items;
    }
}
