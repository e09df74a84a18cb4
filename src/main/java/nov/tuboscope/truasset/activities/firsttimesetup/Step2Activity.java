/*
 * Runs the second first-time-setup screen, where a user is chosen and signs in with a PIN. Each
 * resume downloads the users for the stored region in a background sync task and refreshes the
 * spinner from the local user store, either when the task finishes or when the users-update
 * broadcast arrives. Choosing a spinner entry sets selectedUser and puts its key in the text
 * field. Typing a key moves the spinner to the matching entry. A filled PIN or the next button
 * checks the PIN against selectedUser, stores the active user in preferences, and moves on to step
 * 3, going through the change-PIN screen first when the default PIN was used.
 */
package nov.tuboscope.truasset.activities.firsttimesetup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.activities.ChangeUserPinActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListener;
import nov.tuboscope.truasset.network.simple.ReceiveSyncTask;
import nov.tuboscope.truasset.network.simple.ReceiveSyncTaskResultListener;
import nov.tuboscope.truasset.updaters.UsersUpdater;
import nov.tuboscope.truasset.utils.AppConfig;
import nov.tuboscope.truasset.views.custom.CustomPINView;
import nov.tuboscope.truasset.views.custom.PinWasFilledListener;

public class Step2Activity extends BaseAppActivity
        implements
        AdapterView.OnItemSelectedListener,
        View.OnClickListener,
        PinWasFilledListener,
        ReceiveSyncTaskResultListener {

    private static final String tag = Step2Activity.class.getSimpleName();

    private CustomPINView userPinView;

    private EditText userPkey;
    private TextView regionTV;

    private Spinner usersSpinner;
    /**
     * Display names shown by the spinner, built in the same loop and order as users, so a spinner
     * position indexes both lists.
     */
    private ArrayList<String> usersList;
    private ArrayList<User> users = new ArrayList<>();
    private ArrayAdapter<String> usersAdapter;

    /**
     * Set only by onItemSelected. While it is null, sign-in is refused; once it is set,
     * updateUsersSpinner stops rebuilding the spinner.
     */
    User selectedUser;


    TaskProgressListener taskProgressListener;

    private static final String DEPARTMENT_ID = "DepartmentID";


    /**
     * Starts the user download with a single-task progress listener and shows the loading dialog;
     * the result arrives in receiveSyncTaskFinished and the stored data comes through
     * UsersUpdater.
     */
    public void getUsers() {

        taskProgressListener = new TaskProgressListener(progressDialog);
        taskProgressListener.setTasksCount(1);
        taskProgressListener.setPendingTasksCount(1);

        progressDialog.show();

        progressDialog.setTitle(getString(R.string.dialog_message_loading_users));
        progressDialog.setMessage(getString(R.string.dialog_message_loading_users));

        String serverAddress;

        // The customer-solution preference picks the base path; the same endpoint suffix is then
        // appended to either base.
        if (TruApp.getPreferences().isCustomerSolution()) {
            serverAddress = "https://orders.example/customers";
        } else {
            serverAddress = "https://orders.example";
        }

        serverAddress += "/TruRepair_Integration/8/TruApp/GetUsers";

        ReceiveSyncTask receiveUsersTask = new ReceiveSyncTask(
                this,
                serverAddress,
                this,
                new UsersUpdater(this),
                taskProgressListener
        );

        // The stored region id is sent as the DepartmentID parameter, so only that region's users
        // come back.
        receiveUsersTask.addExtraParams(DEPARTMENT_ID + "=" + TruApp.getPreferences().getRegionId());

        receiveUsersTask.execute();

    }

    UserRepo userRepo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_time_setup_2);
        initViews();

        userRepo = new UserRepo(this);
        // Deletes the locally stored users before any download, so the spinner can only show users
        // written by this screen's sync.
        userRepo.delete();

        usersBR = new UsersUpdateReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume. The receiver is registered here and unregistered in
        // onPause, so each registration is matched by exactly one unregistration.
        getUsers();
        registerReceiver(usersBR, new IntentFilter("nov.tuboscope.truasset.ACTION_UPDATE_USERS"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(usersBR);
    }

    @Override
    protected void initViews() {
        super.initViews();

        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        userPkey = (EditText) findViewById(R.id.et_userPkey);

        userPinView = (CustomPINView) findViewById(R.id.userPin);
        userPinView.setPinWasFilledListener(this);

        regionTV = (TextView) findViewById(R.id.tv_region_value);

        regionTV.setText(TruApp.getPreferences().getRegionName());

        userPkey.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input is ignored; a non-numeric or too-large value fails parsing and is
                // only logged, so the spinner keeps its selection.
                if (s.length() == 0) return;
                try {
                    int userPkey = Integer.parseInt(s.toString());
                    updateUserSpinnerPosition(userPkey);
                } catch (Exception e) {
                    Log.e(tag, e.toString());
                }
            }
        });

        usersList = new ArrayList<>();

        usersAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_activities, usersList);
        usersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        usersSpinner = (Spinner) findViewById(R.id.list_users);
        usersSpinner.setAdapter(usersAdapter);
        usersSpinner.setOnItemSelectedListener(this);

        //pass focus directly to the PIN field
        userPinView.requestPinFocus();

    }

    private void updateUsersSpinner() {
        //Load users list (They have been loaded before that)
        users = userRepo.getAllItems(User.class);
        // The sort sets the order of the spinner positions, and both lists below are filled from
        // this sorted order.
        Collections.sort(users);

        // After a user has been chosen, users is reloaded but the spinner contents and selection
        // stay as they were.
        if (selectedUser != null) return;

        int tdUserId = TruApp.getPreferences().getTDUserID();
        ArrayList<String> values = new ArrayList<>();

        // The entry whose id equals the stored TD user id is preselected. With no match, position
        // 0 is used; if several match, the last one wins.
        int position = 0;
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            if (user.getUserID() == tdUserId) position = i;
            values.add(user.getDisplayName());
        }

        usersList.clear();
        usersList.addAll(values);
        usersAdapter.notifyDataSetChanged();

        usersSpinner.setSelection(position);
    }

    /**
     * Scans users linearly and selects the position of the last user whose key equals pkey; with
     * no match the selection is left unchanged.
     */
    private void updateUserSpinnerPosition(int pkey) {
        int position = 0;
        for (User user : users) {
            if (pkey == user.getPKey()) {
                usersSpinner.setSelection(position);
            }
            position++;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.list_users) {
            for (User user : users) {
                // The match is made by display name, so if two users share a name the first one in
                // users is chosen.
                if (usersList.get(position).equals(user.getDisplayName())) {
                    selectedUser = user;
                    // Writing the key fires afterTextChanged, which resolves the same key back to
                    // a spinner position.
                    userPkey.setText(String.valueOf(user.getPKey()));
                    break;
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    private void startNextActivity() {
        // With no user selected, the PIN is cleared without any message.
        if (selectedUser == null) {
            userPinView.clear();
            return;
        }

        int pin;

        try {
            // Non-numeric or empty PIN text becomes -1 and shows the wrong-PIN toast; leading
            // zeros are dropped, so "0042" is compared as 42.
            pin = Integer.parseInt(userPinView.getPin());

        } catch (Exception e) {
            pin = -1;
            Log.d(tag, e.toString());
        }

        if (pin == -1) {
            Toast.makeText(this, getString(R.string.toast_wrong_user_pin), Toast.LENGTH_LONG).show();

        } else {

            // On a match the active user is stored and marked logged in before the default-PIN
            // dialog is shown, so the login holds even if that dialog is dismissed.
            if (selectedUser.getPin() == pin) {
                TruApp.getPreferences().setActiveUserPkey(selectedUser.getPKey());
                TruApp.getPreferences().setActiveUserID(selectedUser.getUserID());
                TruApp.getPreferences().setUserDisplayName(selectedUser.getDisplayName());
                ((TruApp) getApplication()).setLoggedIn(true);

                // Only the user's first yard id becomes the selected yard; with no yards, the
                // stored yard is left as it was.
                if (selectedUser.getYardIds() != null && selectedUser.getYardIds().length > 0) {
                    TruApp.getPreferences().setSelectedYardPKey(selectedUser.getYardIds()[0]);
                }
                userRepo.upsert(selectedUser);
                // With the default PIN, the dialog's positive button opens the change-PIN screen;
                // otherwise step 3 opens directly.
                if (pin == AppConfig.DEFAULT_PIN) {
                    DialogInterface.OnClickListener listener = (dialog, which) -> {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                openChangePinActivity();
                                break;
                            }
                            case DialogInterface.BUTTON_NEGATIVE: {
                                dialog.dismiss();
                                break;
                            }
                        }
                    };

                    showDialog(listener, R.string.dialog_message_your_pin_is_default, R.string.btn_ok);

                } else {
                    startNextStep();
                }

            } else {
                userPinView.clear();
                Toast.makeText(this, getString(R.string.toast_wrong_user_pin), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void openChangePinActivity() {
        Intent changePinActivityIntent = new Intent(this, ChangeUserPinActivity.class);
        // Request code 1 is the value onActivityResult checks before continuing to step 3.
        startActivityForResult(changePinActivityIntent, 1);
    }

    private void startNextStep() {
        Intent nextStepIntent = new Intent(this, Step3Activity.class);
        startActivity(nextStepIntent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            startNextActivity();

        } else if (v.getId() == R.id.btn_back) {
            onBackPressed();

        }
    }

    @Override
    public void pinWasFilled(int viewId, String pin) {
        if (viewId == R.id.userPin) {
            startNextActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PIN change continues; a cancelled change leaves the user on this
        // screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startNextStep();
        }
    }

    @Override
    public void receiveSyncTaskFinished(SyncTaskResult syncTaskResult) {

        // The spinner is refreshed whether or not the download succeeded, so after a failure it
        // shows whatever the local store holds.
        progressDialog.hide();

        if (syncTaskResult.getResponseCode() == HttpURLConnection.HTTP_OK) {

            Log.d(tag, "Loading users SUCCESS");

        } else {
            Log.e(tag, "Loading users FAILED");
        }

        updateUsersSpinner();
    }

    private UsersUpdateReceiver usersBR;

    /**
     * Refreshes the spinner from the local store whenever the users-update broadcast arrives while
     * the screen is resumed.
     */
    class UsersUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(tag, "onReceive intent: " + intent.getAction());
            updateUsersSpinner();
        }
    }

}
