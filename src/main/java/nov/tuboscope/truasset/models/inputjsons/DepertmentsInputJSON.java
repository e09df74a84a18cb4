/*
 * Input payload holding a list of Department items, plus the timestamp and count inherited from
 * BaseInputJSON.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.Department;

public class DepertmentsInputJSON extends BaseInputJSON {
    ArrayList<Department> Items;

    public ArrayList<Department> getItems() {
        return Items;
    }

    public void setItems(ArrayList<Department> items) {
        Items = items;
    }
}
