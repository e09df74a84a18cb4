/*
 * Input payload holding a list of WorkOrder items, plus the timestamp and count it inherits from
 * BaseInputJSON.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.workorder.WorkOrder;

public class WorkOrderJSON extends BaseInputJSON {
    ArrayList<WorkOrder> Items;

    public ArrayList<WorkOrder> getItems() {
        return Items;
    }

    public void setItems(ArrayList<WorkOrder> items) {
        Items = items;
    }
}
