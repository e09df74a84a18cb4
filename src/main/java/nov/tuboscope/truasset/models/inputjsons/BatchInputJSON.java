/*
 * Input payload holding a list of Batch items, together with the timestamp and count inherited
 * from BaseInputJSON.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.Batch;

public class BatchInputJSON extends BaseInputJSON {
    ArrayList<Batch> Items;

    public ArrayList<Batch> getItems() {
        return Items;
    }

    public void setItems(ArrayList<Batch> items) {
        Items = items;
    }
}
