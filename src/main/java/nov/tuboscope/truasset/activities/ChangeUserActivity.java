/*
 * Lets the user pick who is operating the device, either from a spinner of users or by typing a
 * user's numeric key. On each resume it fills the spinner from the local user table, then starts a
 * background download of users for the saved region. When that finishes, the list is reloaded from
 * the table whatever the outcome. The spinner and the key field keep each other in step: choosing
 * an entry writes that user's key into the field, and typing a key moves the spinner to the
 * matching user. Pressing Done stores the chosen user in preferences and returns RESULT_OK with
 * the display name.
 */
package nov.tuboscope.truasset.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.network.BaseSyncTaskHelper;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListener;
import nov.tuboscope.truasset.network.simple.ReceiveSyncTask;
import nov.tuboscope.truasset.network.simple.ReceiveSyncTaskResultListener;
import nov.tuboscope.truasset.updaters.UsersUpdater;

public class ChangeUserActivity extends BaseAppActivity implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, ReceiveSyncTaskResultListener{
    private static final String tag = ChangeUserActivity.class.getSimpleName();
    /**
     * Query parameter name under which the saved region id is sent with the user request.
     */
    private static final String DEPARTMENT_ID = "DepartmentID";

    /**
     * Spinner labels: index 0 is the "Unknown user" entry and index i+1 is users.get(i).
     */
    private ArrayList<String> usersList;
    private Spinner usersSpinner;
    private EditText userPKey;
    private ArrayAdapter<String> usersAdapter;
    /**
     * Sorted users, kept in the same order as usersList so that spinner positions line up.
     */
    private ArrayList<User> users = new ArrayList<>();
    /**
     * User matching the current spinner selection, or null for the unknown entry.
     */
    private User activeUser;

    private UserRepo userRepo;

    private TextView regionTV;

    TaskProgressListener taskProgressListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_user_activity);

        initViews();

        userRepo = new UserRepo(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cached users are shown at once, and the download then refreshes them.
        loadUsersFromDB();
        getUsers();
    }

    public void getUsers() {
        // Relies on progressDialog, which the base onResume creates before this runs.
        progressDialog.setTitle(getString(R.string.dialog_message_loading_users));
        progressDialog.setMessage(getString(R.string.dialog_message_loading_users));

        taskProgressListener = new TaskProgressListener(progressDialog);
        // One task in total and one pending, so this single download is all the listener tracks.
        taskProgressListener.setTasksCount(1);
        taskProgressListener.setPendingTasksCount(1);

        progressDialog.show();

        String URL = BaseSyncTaskHelper.buildBaseUrl() + "TruApp/GetUsers";

        ReceiveSyncTask receiveTask = new ReceiveSyncTask(this, URL, this, new UsersUpdater(this),
                taskProgressListener);
        // Sends DepartmentID=<saved region id>, limiting the request to that region's users.
        receiveTask.addExtraParams(DEPARTMENT_ID + "=" + TruApp.getPreferences().getRegionId());
        receiveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void initViews() {
        super.initViews();

        findViewById(R.id.btn_done).setOnClickListener(this);

        userPKey = (EditText) findViewById(R.id.et_userPkey);

        regionTV = (TextView) findViewById(R.id.tv_region_value);
        regionTV.setText(TruApp.getPreferences().getRegionName());

        userPKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves the spinner as it is; this also covers the field being cleared
                // for the unknown entry.
                if (s.length() == 0) return;

                try {
                    // Text that is not an integer is logged and ignored. For "42" the spinner
                    // moves to the user whose key is 42, and an unknown key leaves the selection
                    // unchanged.
                    int userPkey = Integer.parseInt(s.toString());
                    updateUserSpinnerPosition(userPkey);
                } catch (Exception ex) {
                    Log.e(tag, ex.toString());
                }
            }
        });

        usersList = new ArrayList<String>();

        usersAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_activities, usersList);
        usersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        usersSpinner = (Spinner) findViewById(R.id.list_users);
        usersSpinner.setAdapter(usersAdapter);
        usersSpinner.setOnItemSelectedListener(this);
    }

    private void loadUsersFromDB() {
        // Replaces the user list, so positions worked out before this call no longer apply.
        users = userRepo.getAllItems(User.class);

        // Sorts by User's natural ordering, and both spinner positions and name matching follow
        // it.
        Collections.sort(users);

        ArrayList<String> tmpUserList = new ArrayList<>();

        tmpUserList.add("Unknown user");

        for (User tmpUser: users) {
            tmpUserList.add(tmpUser.getDisplayName());
        }

        usersList.clear();
        usersList.addAll(tmpUserList);
        usersAdapter.notifyDataSetChanged();

        // Resets to "Unknown user", discarding any earlier selection after each reload.
        usersSpinner.setSelection(0);
    }

    private void updateUserSpinnerPosition(int userPkey) {
        // Spinner position 0 is the "Unknown user" entry, so users start at 1
        int position = 1;

        for (User tmpUser : users) {
            if (userPkey == tmpUser.getPKey()) {
                usersSpinner.setSelection(position);
            }

            position++;
        }
    }

    private void updateUserPkeyField() {
        if (activeUser == null) {
            userPKey.setText("");
        } else {
            // Setting the text re-enters the watcher, which looks up the same key and selects the
            // same spinner entry again.
            userPKey.setText("" + activeUser.getPKey());
        }
        // Keeps the cursor at the end of the new text.
        userPKey.setSelection(userPKey.getText().length());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.list_users:
                for (User tmpUser : users) {
                    // Matches by display name, so entry 0 finds no user. If two users share a
                    // display name, the first one in sorted order is taken.
                    if (usersList.get(position).equals(tmpUser.getDisplayName())) {
                        activeUser = tmpUser;

                        updateUserPkeyField();

                        return;
                    }
                }

                activeUser = null;

                updateUserPkeyField();

                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            if (activeUser != null) {
                // Re-read by key so the preferences get the stored record. If the record is gone,
                // nothing is saved and the screen stays open.
                User dbUser = userRepo.getItemByPKey(User.class, activeUser.getPKey());

                if (dbUser != null) {
                    Intent result = new Intent();
                    result.putExtra("name",dbUser.getDisplayName());

                    TruApp.getPreferences().setActiveUserPkey(dbUser.getPKey());
                    TruApp.getPreferences().setActiveUserID(dbUser.getUserID());
                    TruApp.getPreferences().setUserDisplayName(dbUser.getDisplayName());

                    // Only the first yard id is stored, and only when the user has at least one.
                    if (dbUser.getYardIds() != null && dbUser.getYardIds().length > 0) {
                        TruApp.getPreferences().setSelectedYardPKey(dbUser.getYardIds()[0]);
                    }

                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        } else if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    @Override
    public void receiveSyncTaskFinished(SyncTaskResult syncTaskResult) {
        // hide keeps the dialog object so that it can be shown again.
        progressDialog.hide();

        // Any response code other than HTTP 200 counts as a failure and shows a toast.
        if (syncTaskResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
            Log.d(tag, " SUCCESS");
        } else {
            Log.e(tag, " FAILED");
            Toast.makeText(this, R.string.toast_loading_users_failed, Toast.LENGTH_LONG).show();
        }

        // Reloading also resets the spinner to the unknown entry, so a selection made during the
        // download is lost.
        loadUsersFromDB();
    }
}
