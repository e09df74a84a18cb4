/*
 * Input payload holding a list of PipeType items, plus the timestamp and count inherited from
 * BaseInputJSON.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.PipeType;

public class PipeTypeInputJSON extends BaseInputJSON {
    ArrayList<PipeType> Items;

    public ArrayList<PipeType> getItems() {
        return Items;
    }

    public void setItems(ArrayList<PipeType> items) {
        Items = items;
    }
}
