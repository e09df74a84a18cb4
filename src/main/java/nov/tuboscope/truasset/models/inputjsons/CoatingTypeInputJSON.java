/*
 * Input payload holding a list of CoatingType items, plus the timestamp and count inherited from
 * BaseInputJSON.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.CoatingType;

public class CoatingTypeInputJSON extends BaseInputJSON {
    ArrayList<CoatingType> Items;

    public ArrayList<CoatingType> getItems() {
        return Items;
    }

    public void setItems(ArrayList<CoatingType> items) {
        Items = items;
    }
}
