/*
 * Input payload holding a list of GPSerializationLog items, plus the timestamp and count it
 * inherits from BaseInputJSON.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.gp.GPSerializationLog;

public class GPSerializationLogInputJSON extends BaseInputJSON {
    ArrayList<GPSerializationLog> Items;

    public ArrayList<GPSerializationLog> getItems() {
        return Items;
    }

    public void setItems(ArrayList<GPSerializationLog> items) {
        Items = items;
    }
}
