/*
 * Generic Gson wrapper for inspection responses; subclasses fix T, and Items matches the JSON key.
 */
package nov.tuboscope.truasset.network.livedataloaders.assets;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemModel;

public class GetAssetInspectionInputModel<T extends AssetInspectionItemModel> {

    ArrayList<T> Items;

    public ArrayList<T> getItems() {
        return Items;
    }

    public void setItems(ArrayList<T> items) {
        Items = items;
    }
}
