/*
 * Shared footer bar for the app's screens: each constructor calls inflateView and then initView,
 * so a subclass can supply another layout as long as it still holds the ids initView looks up.
 * Once attached to a BaseAppActivity window it builds the three sync managers and refreshes badge
 * counts for locally modified items, pending background tasks and worklog entries, and it
 * refreshes them again on each focus change. Clicks on the shared buttons go through onClick to
 * sync, worklog, Bluetooth reconnect and two overridable actions, settings and logout. Host
 * screens push reader type and Bluetooth state in through setReaderType, updateRFIDImageStatus and
 * updateBluetoothImage.
 */
package nov.tuboscope.truasset.views.footer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivityInterface;
import nov.tuboscope.truasset.activities.LoginActivity;
import nov.tuboscope.truasset.activities.RevertChangesActivity;
import nov.tuboscope.truasset.activities.SettingsActivity;
import nov.tuboscope.truasset.activities.worklist.WorkListActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInspectionSequenceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo;
import nov.tuboscope.truasset.models.enums.RFIDReaderType;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.worklist.WLInspectionSequence;
import nov.tuboscope.truasset.models.worklist.WLInstance;
import nov.tuboscope.truasset.network.commit.CommitManager;
import nov.tuboscope.truasset.network.initial.InitialDataManager;
import nov.tuboscope.truasset.network.update.UpdateManager;
import nov.tuboscope.truasset.utils.bluetooth.BTStatus;

public class FooterView extends FrameLayout implements View.OnClickListener {
    private static final String tag = FooterView.class.getSimpleName();

    protected Button btnSync;
    protected Button btnWorklog;
    /**
     * Protected so subclasses can hand these out under screen-specific names; their clicks reach
     * doVariableTask1 and doVariableTask2 unless a caller replaces the listener.
     */
    protected Button btnVariable1;
    protected Button btnVariable2;
    private ImageButton btnRFIDReaderStatus;
    private ImageButton btnBluetoothStatus;

    private RelativeLayout layBTReader;
    private RelativeLayout layInternalReader;

    private TextView tvModifiedItemsCount;
    private TextView tvWorklogItemsCount;
    private TextView tvFutureTasksCount;
    private TextView tvBluetoothStatus;

    /**
     * Null until onAttachedToWindow runs inside a BaseAppActivity; update skips its refresh while
     * any is null, and doSync uses them directly.
     */
    InitialDataManager initialDataManager;
    UpdateManager updateManager;
    CommitManager commitManager;

    /**
     * The blink is built once in initView, and updateBluetoothImage starts it only for CONNECTING
     * and clears it in every other state.
     */
    Animation bluetoothStatusAnim;

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: inflateView adds the layout and initView then searches it, so swapping
        // the calls would leave every lookup null. Both run before a subclass constructor body.
        inflateView(context);
        initView();
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        initView();
    }

    public FooterView(Context context) {
        super(context);
        inflateView(context);
        initView();
    }

    /**
     * Subclasses override this to add their own layout as this frame's child instead.
     */
    protected void inflateView(Context context) {
        View v = inflate(context, R.layout.footer, null);
        addView(v);
    }

    protected void initView() {

        // Every layout a subclass supplies needs btn_sync, btn_worklog, btn_bluetooth_status,
        // btn_variable_1 and btn_variable_2, or setting the listener on a missing button throws
        // NullPointerException.
        btnSync = (Button) findViewById(R.id.btn_sync);
        btnSync.setOnClickListener(this);
        btnWorklog = (Button) findViewById(R.id.btn_worklog);
        btnWorklog.setOnClickListener(this);
        btnBluetoothStatus = (ImageButton) findViewById(R.id.btn_bluetooth_status);
        btnBluetoothStatus.setOnClickListener(this);

        // The reader status button gets no listener here; hosts reach it through
        // getBtnRFIDReaderStatus.
        btnRFIDReaderStatus = (ImageButton) findViewById(R.id.btn_rfid_reader_status);

        btnVariable1 = (Button) findViewById(R.id.btn_variable_1);
        btnVariable1.setOnClickListener(this);
        btnVariable2 = (Button) findViewById(R.id.btn_variable_2);
        btnVariable2.setOnClickListener(this);

        tvBluetoothStatus = (TextView) findViewById(R.id.tv_bluetooth_status);

        tvModifiedItemsCount = (TextView) findViewById(R.id.items_to_be_sync_count);
        tvFutureTasksCount = (TextView) findViewById(R.id.tv_future_tasks_count);
        tvWorklogItemsCount = (TextView) findViewById(R.id.items_in_worklog_count);

        // It fades from transparent to opaque over 400 ms and reverses without end after a 20 ms
        // offset, so one full blink takes about 800 ms.
        bluetoothStatusAnim = new AlphaAnimation(0f, 1f);
        bluetoothStatusAnim.setDuration(400);
        bluetoothStatusAnim.setStartOffset(20);
        bluetoothStatusAnim.setRepeatMode(Animation.REVERSE);
        bluetoothStatusAnim.setRepeatCount(Animation.INFINITE);

        layBTReader = (RelativeLayout) findViewById(R.id.lay_bt);
        layInternalReader = (RelativeLayout) findViewById(R.id.lay_internal);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getActivity returns null when the context is not a BaseAppActivity; then no managers are
        // made and update leaves the badges untouched. Each attach builds fresh managers that
        // share the activity's progress dialog.
        if (getActivity() != null) {
            initialDataManager = new InitialDataManager(getContext(), getActivity().getProgressDialog());
            updateManager = new UpdateManager(getContext(), getActivity().getProgressDialog());
            commitManager = new CommitManager(getContext(), getActivity().getProgressDialog());
            update();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d(tag, "onWindowFocusChanged");
        // This runs on both gaining and losing focus, so the counts refresh when a dialog or
        // another activity comes and goes.
        update();
    }

    public void setReaderType(RFIDReaderType readerType) {
        // Any other value, including null, shows the Bluetooth reader block.
        if (readerType == RFIDReaderType.INTERNAL_READER) {
            layBTReader.setVisibility(GONE);
            layInternalReader.setVisibility(VISIBLE);
        } else {
            layBTReader.setVisibility(VISIBLE);
            layInternalReader.setVisibility(GONE);
        }
    }

    /**
     * Called from onAttachedToWindow and onWindowFocusChanged, and public for outside callers.
     */
    public void update() {
        // This count is taken before the check below, so its repository queries run on every call,
        // even when nothing is redrawn.
        int modifiedItemsCount = getModifiedItemsCount();

        // Badges change only while the view is shown, attached and all three managers exist;
        // otherwise the previous values stay on screen.
        if (isShown() && isAttachedToWindow()
                && initialDataManager != null && updateManager != null && commitManager != null) {
            if (modifiedItemsCount > 0) {
                tvModifiedItemsCount.setVisibility(VISIBLE);
                tvModifiedItemsCount.setText(String.valueOf(modifiedItemsCount));
            } else {
                tvModifiedItemsCount.setVisibility(GONE);
            }

            // This sums queued tasks across all three managers, e.g. 1 initial + 0 update + 2
            // commit shows 3; a total of 0 hides the badge.
            int futureTasksCount =
                    initialDataManager.getPendingTasksCount()
                            + updateManager.getPendingTasksCount()
                            + commitManager.getPendingTasksCount();
            if (futureTasksCount > 0) {
                tvFutureTasksCount.setVisibility(VISIBLE);
                tvFutureTasksCount.setText(String.valueOf(futureTasksCount));
            } else {
                tvFutureTasksCount.setVisibility(GONE);
            }

            int itemsInWorkLog = getWorklogItemsCount();
            if (itemsInWorkLog > 0) {
                tvWorklogItemsCount.setVisibility(VISIBLE);
                tvWorklogItemsCount.setText(String.valueOf(itemsInWorkLog));
            } else {
                tvWorklogItemsCount.setVisibility(GONE);
            }
        }
    }

    // TODO: rename to updateRFIDReaderStatus
    public void updateRFIDImageStatus(boolean isConnected) {
        if (isConnected)
            btnRFIDReaderStatus.setImageResource(R.drawable.tethering_green);
        else
            btnRFIDReaderStatus.setImageResource(R.drawable.tethering_black);
    }

    public ImageButton getBtnRFIDReaderStatus() {
        return btnRFIDReaderStatus;
    }

    public void updateBluetoothImage(BTStatus bluetoothStatus) {
        Log.d(tag, "updateBluetoothImage(): " + bluetoothStatus);
        // The label is reset first, so only CONNECTING and CONNECTION_FAILED show their own text.
        // The status must be non-null, since switching on a null enum throws NullPointerException.
        tvBluetoothStatus.setText(R.string.footer_btn_bluetooth);
        switch (bluetoothStatus) {
            case DISABLED:
            case DISCONNECTED:
                btnBluetoothStatus.setImageResource(R.drawable.btn_bluetooth_disabled_selector);
                tvBluetoothStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.bluetooth_disconnected));
                btnBluetoothStatus.clearAnimation();
                break;
            case ENABLED:
                btnBluetoothStatus.setImageResource(R.drawable.btn_bluetooth_selector);
                // ENABLED keeps the disconnected text colour, so only the icon tells it apart from
                // DISABLED.
                tvBluetoothStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.bluetooth_disconnected));
                btnBluetoothStatus.clearAnimation();
                break;
            case CONNECTING:
                btnBluetoothStatus.setImageResource(R.drawable.bluetooth_connecting);
                tvBluetoothStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.bluetooth_connecting));
                tvBluetoothStatus.setText(R.string.footer_btn_bt_status_connecting);
                btnBluetoothStatus.startAnimation(bluetoothStatusAnim);
                break;
            case CONNECTED:
                btnBluetoothStatus.setImageResource(R.drawable.btn_bluetooth_connected_blue_selector);
                tvBluetoothStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.bluetooth_connected));
                btnBluetoothStatus.clearAnimation();
                break;
            case CONNECTION_FAILED:
                // A failed connection gets its own icon, colour and text, and stops any blink left
                // over from CONNECTING.
                btnBluetoothStatus.setImageResource(R.drawable.bluetooth_connection_failed);
                tvBluetoothStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.bluetooth_connection_failed));
                tvBluetoothStatus.setText(R.string.footer_btn_bt_status_connection_failed);
                btnBluetoothStatus.clearAnimation();
                break;
            default:
                btnBluetoothStatus.setImageResource(R.drawable.btn_bluetooth_disabled_selector);
                tvBluetoothStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.bluetooth_disconnected));
                btnBluetoothStatus.clearAnimation();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the five buttons given this listener in initView arrive here; any other id matches
        // no case and does nothing.
        switch (v.getId()) {
            case R.id.btn_bluetooth_status:
                activateBluetooth();
                break;
            case R.id.btn_sync:
                doSync();
                break;
            case R.id.btn_variable_1:
                doVariableTask1();
                break;
            case R.id.btn_variable_2:
                doVariableTask2();
                break;
            case R.id.btn_worklog:
                openWorkLogActivity();
                break;
        }
    }

    private void activateBluetooth() {
        // The ignore flag is cleared before asking for a reconnect; the host must be a
        // BaseAppActivity that also implements GenericRFIDAvailableActivityInterface, or the cast
        // or the call fails.
        TruApp.getPreferences().setIgnoreBluetooth(false);
        ((GenericRFIDAvailableActivityInterface) getActivity()).reconnectBT();
    }

    /**
     * The default second action asks the user to confirm logout. Several subclasses override it
     * with an empty body, so there the button does nothing unless the screen attaches its own
     * listener.
     */
    protected void doVariableTask2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.dialog_message_sure_to_logout))
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((TruApp) getContext().getApplicationContext()).setLoggedIn(false);
                        TruApp.setAppStartedAndLogged(false);
                        Intent i = new Intent(TruApp.getContext(), LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getContext().startActivity(i);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void doSync() {
        // Commit tasks are left out here, unlike the badge total in update. With any initial or
        // update task queued, e.g. 2, the user only gets a toast showing that count.
        int count = updateManager.getPendingTasksCount() + initialDataManager.getPendingTasksCount();
        if (count > 0) {
            String toastStr = String.format(getResources().getString(R.string.toast_update_in_progress), count);
            Toast t = Toast.makeText(getContext(), toastStr, Toast.LENGTH_LONG);
            t.show();
        } else if (TruApp.getPreferences().isInitialDataLoaded()) {
            if (getModifiedItemsCount() > 0) {
                Intent i = new Intent(TruApp.getContext(), RevertChangesActivity.class);
                getContext().startActivity(i);
            } else {
                Toast t = Toast.makeText(getContext(), getResources().getString(R.string.toast_app_info_updating_started), Toast.LENGTH_LONG);
                t.show();
                updateManager.forceUpdateAppData();
            }
        } else {
            // Initial data is not loaded yet, so a full initial load is forced.
            initialDataManager.forceInitialFilesLoading();
        }
    }

    /**
     * Worked example: 2 assets and 1 user to sync, plus worklists of types INSPECTION_SEQUENCE
     * (isSecretSyncNeeded false), PACKINGLIST and RELOCATE give 2 + 1 + 1 + 0 + 1 = 5 when every
     * other repository returns 0.
     */
    private int getModifiedItemsCount() {
        int result = RepairItemRepo.getModifiedItemsCount(getContext());
        result += new AssetRepo(getContext()).getAssetsForSync().size();
        result += new UserRepo(getContext()).getModifiedUsers().size();
        result += new PackingListRepo(getContext()).getPackingListsForSyncCount();
        List<WLInstance> wlInstances = new WLInstanceRepo(getContext()).getWorklists(true);
        for (WLInstance instance : wlInstances) {
            // An inspection sequence counts only when isSecretSyncNeeded is false; its record is
            // loaded by raw id through a new repository for each instance.
            if (instance.getType() == WLType.INSPECTION_SEQUENCE) {
                WLInspectionSequence inspectionSequence = new WLInspectionSequenceRepo(getContext()).getItemByRawId(WLInspectionSequence.class, instance.getWlId());
                if (!inspectionSequence.isSecretSyncNeeded())
                    result++;
            } else if(instance.getType() == WLType.PACKINGLIST || instance.getType() == WLType.LENGTH_REPORT){
                // packing lists and length reports are counted through their own repos
            }else
                result++;
        }
        result += new BatchRepo(getContext()).getBatchesForSync().size();
        result += new WorkOrderRepo(getContext()).getWorkOrdesForSync().size();
        result += new LocationRepo(getContext()).getLocationsForSyncCount();
        result += new LengthReportRepo(getContext()).getLengthReportsForSyncCount();

        return result;
    }

    private void openWorkLogActivity() {
        // The cast needs the context to be an Activity; if it is already WorkListActivity nothing
        // starts, so no second worklist screen stacks up.
        boolean isWorkLogOpen = (Activity) getContext() instanceof WorkListActivity;
        if (!isWorkLogOpen) {
            Intent worklogIntent = new Intent(getContext(), WorkListActivity.class);
            getContext().startActivity(worklogIntent);
        }
    }

    protected void doVariableTask1() {
        BaseAppActivity activity = getActivity();
        // Nothing happens when no BaseAppActivity hosts the footer or when the host is already
        // SettingsActivity, so settings never opens on top of itself.
        if (activity != null && !(activity instanceof SettingsActivity)) {
            Intent settingsIntent = new Intent(TruApp.getContext(), SettingsActivity.class);
            getContext().startActivity(settingsIntent);
        }
    }

    private BaseAppActivity getActivity() {
        BaseAppActivity activity = null;
        try {
            // A ClassCastException means the context is not a BaseAppActivity, and null is
            // returned; onAttachedToWindow and doVariableTask1 check for that.
            activity = (BaseAppActivity) getContext();
            isFocused();
        } catch (ClassCastException e) {
        }
        return activity;
    }

    public int getWorklogItemsCount() {
        // This counts worklists from getWorklists(false) for the worklog badge, while
        // getModifiedItemsCount passes true.
        return new WLInstanceRepo(getContext()).getWorklists(false).size();
    }

}
