/*
 * Input payload holding a list of ReplaceReasons items, plus the timestamp and count it inherits
 * from BaseInputJSON.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.ReplaceReasons;

public class ReplaceReasonsInputJSON extends BaseInputJSON{
    ArrayList<ReplaceReasons> Items;

    public ArrayList<ReplaceReasons> getItems() {
        return Items;
    }

    public void setItems(ArrayList<ReplaceReasons> items) {
        Items = items;
    }
}
