/*
 * Input payload holding a list of CustomerDepartment items, plus the timestamp and count it
 * inherits from BaseInputJSON.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.CustomerDepartment;

public class CustDepInputJSON extends BaseInputJSON {
    ArrayList<CustomerDepartment> Items;

    public ArrayList<CustomerDepartment> getItems() {
        return Items;
    }

    public void setItems(ArrayList<CustomerDepartment> items) {
        Items = items;
    }
}
