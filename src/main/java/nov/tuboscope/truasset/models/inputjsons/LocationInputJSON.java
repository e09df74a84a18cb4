/*
 * Input payload holding a list of Location items, plus the timestamp and count inherited from
 * BaseInputJSON.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.Location;

public class LocationInputJSON extends BaseInputJSON {
    ArrayList<Location> Items;

    public ArrayList<Location> getItems() {
        return Items;
    }

    public void setItems(ArrayList<Location> items) {
        Items = items;
    }
}
