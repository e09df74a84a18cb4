/*
 * Syncs locations between server and device. update reads the whole response into memory, parses
 * it as a location list with a timestamp, upserts it and records the timestamp under
 * GET_LOCATIONS. locationCommited reverts the local row for a raw id, upserts the server's
 * location and then sends the commit-finished broadcast. itemCommited instead writes the reply to
 * the row named by the raw id. The locationRepo field is shared by update and locationCommited,
 * and itemCommited creates its own.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;
import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.inputjsons.LocationInputJSON;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class LocationUpdater extends Updater {

    /**
     * Created once in the constructor from the inherited context.
     */
    private LocationRepo locationRepo;

    public LocationUpdater(Context context) {
        super(context);

        locationRepo = new LocationRepo(this.context);
    }

    /**
     * Returns without reverting or broadcasting when the reply parses to null, as an empty body
     * does.
     */
    public void locationCommited(String response, long rawId){
        final Location location = gson.fromJson(response, Location.class);

        if(location == null) {
            return;
        }

        // Reverting comes first so the server's location is the last write for this record.
        locationRepo.revertLocation(rawId);

        // Wraps the single location in a list because upsert is given lists everywhere else in
        // this class.
        ArrayList<Location> items = new ArrayList<Location>() {{add(location);}};
        locationRepo.upsert(items);

        sendCommitFinishedBroadcast();
    }

    @Override
    public void update(InputStream stream, boolean initialLoad, TaskProgressListenerInterface progressCallBack) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        int bytesRead = -1;
        // Reads 1024 bytes at a time until read returns 0 or -1, holding the whole body in memory.
        while ((bytesRead = stream.read(buffer)) > 0) {
            os.write(buffer, 0, bytesRead);
        }

        os.flush();
        stream.close();

        Log.e("Location", " inputJson: " + os.toString());
        LocationInputJSON inputJSON = gson.fromJson(os.toString(), LocationInputJSON.class);
        // Items and timestamp are saved only when the list is non-empty and a timestamp is
        // present, so an empty reply leaves the stored timestamp unchanged.
        if(inputJSON.getItems() != null && inputJSON.getItems().size() != 0 && inputJSON.getTimeStamp() != null) {
            locationRepo.upsert(inputJSON.getItems());

            TimeStamp locationsTimeStamp = new TimeStamp(UpdateAction.GET_LOCATIONS, inputJSON.getTimeStamp());
            TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
            timeStampsRepo.upsert(locationsTimeStamp);
        }

    }

    @Override
    protected void addItem(JsonReader reader) throws IOException {
        // not needed
    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface progressCallBack) {
        // not needed
    }

    @Override
    public void itemCommited(String itemJson, long rawId) {
        Location location = gson.fromJson(itemJson, Location.class);
        // The raw id selects which local row upsertByRowId overwrites with the parsed location.
        location.setRawId(rawId);
        LocationRepo locationRepo = new LocationRepo(context);
        locationRepo.upsertByRowId(location);
    }

}
