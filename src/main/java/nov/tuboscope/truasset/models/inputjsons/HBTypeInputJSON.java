/*
 * Input payload holding a list of HBType items, plus the timestamp and count inherited from
 * BaseInputJSON.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.HBType;

public class HBTypeInputJSON extends BaseInputJSON {
    ArrayList<HBType> Items;

    public ArrayList<HBType> getItems() {
        return Items;
    }

    public void setItems(ArrayList<HBType> items) {
        Items = items;
    }
}
