/*
 * Loads customers from a JSON stream into the inherited list, writes them to the customer table
 * and records an initial GET_CUSTOMERS time stamp. On first start the list is bulk inserted with
 * progress reporting. Later runs upsert it, so existing customers are updated in place.
 */
package nov.tuboscope.truasset.updaters.initial;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.updaters.Updater;

public class CustomersUpdater extends Updater {

    public CustomersUpdater(Context context) {
        super(context);
    }

    @Override
    protected void addItem(JsonReader jsonReader) throws IOException {
        list.add(gson.fromJson(jsonReader, Customer.class));
    }

    @Override
    protected void saveItems(String stamp, boolean firstStart, TaskProgressListenerInterface progressListener ) {
        // A new repository is built on each save; unlike the asset updater, failures here are not
        // caught and propagate to the caller.
        CustomerRepo customerRepo = new CustomerRepo(context);
        if (firstStart) {
            customerRepo.bulkInsertRecordsIntoTable(list, progressListener);
        } else {
            customerRepo.upsert(list);
        }
        TimeStamp timeStamp = new TimeStamp(UpdateAction.GET_CUSTOMERS, stamp, TimeStamp.TimeStampType.INITIAL);
        TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
        timeStampsRepo.upsert(timeStamp);
    }

    @Override
    public void itemCommited(String json, long rawId) {
        Customer customer = gson.fromJson(json, Customer.class);
        // Attaching rawId makes upsertByRowId target the local row the commit came from.
        customer.setRawId(rawId);
        new CustomerRepo(context).upsertByRowId(customer);
    }
}
