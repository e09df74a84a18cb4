/*
 * Input payload holding a list of Rig items, plus the timestamp and count inherited from
 * BaseInputJSON.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.Rig;

public class RigInputJSON extends BaseInputJSON {
    ArrayList<Rig> Items;

    public ArrayList<Rig> getItems() {
        return Items;
    }

    public void setItems(ArrayList<Rig> items) {
        Items = items;
    }
}
