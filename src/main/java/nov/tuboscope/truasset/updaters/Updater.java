/*
 * Base class for the updaters. update streams a JSON object with Count, TimeStamp and Items fields
 * and hands each Items element to the subclass's addItem. It then calls saveItems once with the
 * timestamp if anything was collected. Subclasses fill the inherited list in addItem and persist
 * it in saveItems, while itemCommited handles one committed item given as JSON plus its row id.
 * Several subclasses override update with their own parsing.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public abstract class Updater {

    protected Context context;
    protected Gson gson;
    GsonBuilder builder;

    /**
     * Filled by addItem during update and read by saveItems.
     */
    protected ArrayList<BaseDBItem> list = new ArrayList<>();
    private int itemsCount, parsedItemsCount;

    public Updater(Context context) {
        this.builder = new GsonBuilder();
        this.gson = this.builder.create();
        this.itemsCount = 0;
        this.parsedItemsCount = 0;
        this.context = context;
    }

    protected void sendCommitFinishedBroadcast() {
        Intent commitFinishedIntent = new Intent();
        commitFinishedIntent.setAction("nov.tuboscope.truasset.ACTION_COMMIT_DATA_FINISHED");
        // The broadcast goes out through TruApp's context rather than the stored context.
        TruApp.getContext().sendBroadcast(commitFinishedIntent);
    }


    protected String getTag() {
        return this.getClass().getSimpleName();
    }

    public void update(InputStream inputStream, boolean initialLoad, TaskProgressListenerInterface taskProgressListener) throws IOException {

        JsonReader reader = new JsonReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

        Log.d(getTag(), "update , insertOnly: " + initialLoad);

        // Reset on each call: itemsCount takes the server's Count value, and parsedItemsCount
        // counts the elements actually read.
        parsedItemsCount = 0;
        itemsCount = 0;

        try {
            // Stays empty if the body has no TimeStamp field, and that empty value is what
            // saveItems receives.
            String timeStamp = "";
            reader.beginObject();

            while (reader.hasNext()) {

                String field = reader.nextName();
                // A null value for any field is skipped, so "Items": null yields no items and
                // "Count": null leaves itemsCount at 0.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }
                switch (field) {
                    case "Count":
                        itemsCount = reader.nextInt();
                        break;
                    case "TimeStamp":
                        timeStamp = reader.nextString();
                        break;
                    case "Items":
                        reader.beginArray();
                        // addItem must consume exactly one array element, or the next hasNext or
                        // endArray reads the wrong token.
                        while (reader.hasNext()) {
                            addItem(reader);
                            parsedItemsCount++;
                        }
                        reader.endArray();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            Log.d(getTag(), "save , itemsCount: " + itemsCount);
            // saveItems is skipped when nothing was collected, so an empty Items array leaves the
            // stored timestamp unchanged.
            if (list.size() > 0) {
                saveItems(timeStamp, initialLoad, taskProgressListener);
            }
        } catch (Exception e) {
            Log.e(getTag(), e.toString());
            // Any exception, including Gson's unchecked ones, reaches callers as an IOException;
            // an IOException is rethrown as it is.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            reader.close();
            inputStream.close();
        }
    }


    protected abstract void addItem(JsonReader jsonReader) throws IOException;
    protected abstract void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface taskProgressListener);
    public abstract void itemCommited(String item, long rawId);

}
