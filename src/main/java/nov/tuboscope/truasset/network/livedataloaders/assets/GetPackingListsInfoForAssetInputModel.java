/*
 * Gson wrapper for a packing-list response; the field name Items matches the JSON key.
 */
package nov.tuboscope.truasset.network.livedataloaders.assets;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.asset.information.PackingListInfoModel;

public class GetPackingListsInfoForAssetInputModel {

    ArrayList<PackingListInfoModel> Items;

    public ArrayList<PackingListInfoModel> getItems() {
        return Items;
    }

    public void setItems(ArrayList<PackingListInfoModel> items) {
        Items = items;
    }
}
