/*
 * Input payload holding a list of Asset items, plus the timestamp and count inherited from
 * BaseInputJSON.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.Asset;

public class RFIDObjectInputJSON extends BaseInputJSON {
    ArrayList<Asset> Items;

    public ArrayList<Asset> getItems() {
        return Items;
    }

    public void setItems(ArrayList<Asset> items) {
        Items = items;
    }
}
