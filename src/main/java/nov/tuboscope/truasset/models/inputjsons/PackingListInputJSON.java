/*
 * Input payload holding a list of PackingList items, plus the timestamp and count it inherits from
 * BaseInputJSON.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;

public class PackingListInputJSON extends BaseInputJSON {
    ArrayList<PackingList> Items;

    public ArrayList<PackingList> getItems() {
        return Items;
    }

    public void setItems(ArrayList<PackingList> items) {
        Items = items;
    }
}
