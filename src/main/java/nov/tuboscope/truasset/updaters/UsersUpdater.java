/*
 * Replaces the local user list from a response that is a top-level JSON array, not the Count,
 * TimeStamp and Items object the base class streams. update reads the whole body, maps each
 * element to a User, keeps the users that pass a preference-based filter and hands them to
 * UserRepo in one call. No timestamp is recorded, and addItem and saveItems are empty because the
 * base parsing path is not used.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersUpdater extends Updater {


    public UsersUpdater(Context context) {
        super(context);
    }

    @Override
    public void update(InputStream inputStream, boolean initialLoad, TaskProgressListenerInterface taskProgressListener) throws IOException {
        byte[] buffer = new byte[1024];
        int len;

        ByteArrayOutputStream bufferAndroid = new ByteArrayOutputStream();

        try {
            // The finally block closes the stream even when a read throws, and the IOException
            // still propagates.
            while ((len = inputStream.read(buffer)) > 0){
                bufferAndroid.write(buffer, 0, len);
            }
            bufferAndroid.flush();
        } finally {
            inputStream.close();
        }


        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson userGSON = gsonBuilder.create();

        ArrayList<User> usersList = new ArrayList<>();

        try {
            // The body must be a JSON array; a top-level object throws JSONException, which is
            // caught below.
            JSONArray usersJsonArray = new JSONArray(bufferAndroid.toString());
            Log.d(getTag(), "There are: " + usersJsonArray.length() + " users fetched");
            Log.d(getTag(), "JSON: " + bufferAndroid.toString());
            for (int i = 0; i < usersJsonArray.length(); i++) {
                JSONObject u = usersJsonArray.getJSONObject(i);
                User user = userGSON.fromJson(u.toString(), User.class);
                // A user is kept when its type equals the preferred user type. Every user is kept
                // when the TD user type is CUSTOMERS or INTERNAL, so with TD type INTERNAL all
                // fetched users pass.
                if (user.getUserType() == TruApp.getPreferences().getUserType() ||
                        TruApp.getPreferences().getTDUserType() == UserType.CUSTOMERS.getValue() ||
                        TruApp.getPreferences().getTDUserType() == UserType.INTERNAL.getValue()) {
                    usersList.add(user);
                }
            }
            Log.d(getTag(), "usersList size: " + usersList.size());
        } catch (JSONException e) {
            Log.e(getTag(), e.toString());
        }

        // When no users are kept, the repo is not touched and the stored users stay as they were.
        if (usersList.size() > 0) {
            UserRepo userRepo = new UserRepo(context);
            userRepo.updateUsersList(usersList);
        }

    }

    @Override
    protected void addItem(JsonReader jsonReader) throws IOException {

    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface taskProgressListener) {

    }

    @Override
    public void itemCommited(String item, long rawId) {
        // A committed user is parsed back and upserted by its local row id.
        User user = gson.fromJson(item, User.class);
        user.setRawId(rawId);
        new UserRepo(context).upsertByRowId(user);
    }
}
