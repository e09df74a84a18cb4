/*
 * Input payload holding a list of Customer items, plus the timestamp and count inherited from
 * BaseInputJSON.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.Customer;

public class CustomerInputJSON extends BaseInputJSON {
    ArrayList<Customer> Items;

    public ArrayList<Customer> getItems() {
        return Items;
    }

    public void setItems(ArrayList<Customer> items) {
        Items = items;
    }
}
