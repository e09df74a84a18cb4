/*
 * Shows an incoming packing list's header and its groups in the SENT status, and lets the user
 * receive (relocate) a group only after an RFID tag belonging to the list has been scanned.
 * onCreate takes the list id from the intent extras or the saved state, and onResume reloads the
 * model and fills the header. loadItems then refills the shared detailGroups list behind the
 * adapter and sums the quantities. A scanned tag found in the list marks it verified and reloads,
 * which unlocks the receive buttons. A finished relocation comes back through onRelocated, which
 * reloads again.
 */
package nov.tuboscope.truasset.activities.packinglist.details;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.adapters.packinglist.PLIncomingDetailsAdapter;
import nov.tuboscope.truasset.adapters.packinglist.PackingListModel;
import nov.tuboscope.truasset.db.dbqueryservices.PackingListDBQueryService;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListDetailRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo;
import nov.tuboscope.truasset.models.enums.Sounds;
import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.packinglist.PLIncomingGroupAdapterModel;
import nov.tuboscope.truasset.views.dialogs.packinglist.PLRelocateGroupDialog;

public class PackingListIncomingDetailsActivity extends GenericRFIDAvailableActivity implements PLIncomingDetailsAdapter.PLIncomingDetailClickListener, PLRelocateGroupDialog.plGroupRelocatedListener {
    /**
     * Used only to look up the destination yard name shown for TRANSIT packing lists.
     */
    LocationRepo lcRepo = new LocationRepo(this);
    /**
     * list items
     */
    PLIncomingDetailsAdapter groupsAdapter;
    RecyclerView rvGroups;
    /**
     * The adapter is built on this exact list instance in initViews, so loadItems clears and
     * refills it in place rather than assigning a new list.
     */
    ArrayList<PLIncomingGroupAdapterModel> detailGroups = new ArrayList<>();
    PackingListModel packingListModel;
    /**
     * Stays 0 when the intent has no extras and no saved value exists.
     */
    long packingListId = 0L;
    TextView packinglistQTY;
    PLType plType;
    /**
     * A cached copy of the stored verification flag, re-read on every loadItems; receiveBtnClicked
     * refuses to open the relocation dialog while it is false.
     */
    boolean isPackingListVerifiedByRFID = false;
    PackingListRepo plRepo = new PackingListRepo(this);

    PackingListDBQueryService plDBQueryService = new PackingListDBQueryService(this);

    @Override
    public void onRelocated() {
        // Callback from PLRelocateGroupDialog; reloads the groups, the button colour and the total
        // so the screen reflects the relocation.
        loadItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.packinglist_incoming_details_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A fresh start reads the id from the intent; a recreated activity reads the value written
        // by onSaveInstanceState instead.
        if (savedInstanceState == null) {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                packingListId = extras.getLong("packingListId");
            }
        } else {
            // The value was stored boxed through putSerializable, so the cast back to Long matches
            // what onSaveInstanceState wrote.
            if (savedInstanceState.getSerializable("packingListId") != null)
                packingListId = (Long) savedInstanceState.getSerializable("packingListId");
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("packingListId", packingListId);
    }

    @Override
    protected void initViews() {
        super.initViews();
        rvGroups = (RecyclerView) findViewById(R.id.list_groups);
        rvGroups.setLayoutManager(new LinearLayoutManager(this));
        // This activity is passed as the click listener, so receive-button taps arrive in
        // receiveBtnClicked.
        groupsAdapter = new PLIncomingDetailsAdapter(detailGroups, this);
        rvGroups.setAdapter(groupsAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The model is fetched again on every resume, and it must be set before initHeader and
        // loadItems because both dereference it.
        packingListModel = plDBQueryService.getModelByRawId(packingListId);
        initHeader();
        loadItems();
    }

    /**
     * Fills the header from packingListModel; for example, a key of 12 gives a title of "12 - "
     * followed by the type text and a trailing space.
     */
    private void initHeader() {
        /* init header*/
        plType = packingListModel.getPackinglistType();
        ((TextView) findViewById(R.id.tv_packinglistPKey)).setText(String.format("%1$s - %2$s ", packingListModel.getPKey().toString(), plType.toString()));
        // Kept in a field because loadItems writes the summed quantity into it after each reload.
        packinglistQTY = (TextView) findViewById(R.id.tv_packinglistQTY);
        ((TextView) findViewById(R.id.tv_packinglistStatus)).setText(PLStatus.fromInt(packingListModel.getStatusCode()).getStringResId());
        ((TextView) findViewById(R.id.tv_packinglistDescription)).setText(packingListModel.getDescription());
        // All three rows are hidden first so that only the destination row can reappear, and only
        // for TRANSIT lists.
        RelativeLayout rlPackinglistCustomer = (RelativeLayout) findViewById(R.id.rl_packinglistCustomer);
        RelativeLayout rlPackinglistRig = (RelativeLayout) findViewById(R.id.rl_packinglistRig);
        RelativeLayout rlPackinglistDestination = (RelativeLayout) findViewById(R.id.rl_packinglistDestination);
        TextView tvDestination = (TextView) findViewById(R.id.tv_packinglistDestination);

        /* hide customer, rig and destination; destination is shown for TRANSIT packing list only */
        rlPackinglistCustomer.setVisibility(View.GONE);
        rlPackinglistRig.setVisibility(View.GONE);
        rlPackinglistDestination.setVisibility(View.GONE);

        // For TRANSIT lists the destination name comes from the location id; a missing name shows
        // as blank, and a null location id leaves the text as it is.
        if (plType.equals(PLType.TRANSIT)) {
            rlPackinglistDestination.setVisibility(View.VISIBLE);
            if (packingListModel.getLocationId() != null) {
                String destinationName = lcRepo.getDestinationYardName(packingListModel.getLocationId());
                tvDestination.setText(destinationName == null ? "" : destinationName);
            }
        }
        ((TextView) findViewById(R.id.tv_packinglistShipment)).setText(packingListModel.getShippingDateFormatted());

        /*  hide "Edit" button */
        findViewById(R.id.btn_edit).setVisibility(View.GONE);
    }

    /**
     * Re-reads the verification flag, recolours the receive buttons, replaces the group list with
     * the SENT groups and writes the total quantity into the header.
     */
    private void loadItems() {
        isPackingListVerifiedByRFID = plRepo.isPackingListVerifiedByRFID(packingListModel.getRawId());
        int colorId = R.color.enabled;
        if (!isPackingListVerifiedByRFID) {
            colorId = R.color.disabled;
        }
        int color;
        // Resources.getColor(int) is deprecated from API 23, so ContextCompat is used there and
        // the older call only below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = ContextCompat.getColor(this, colorId);
        } else {
            color = getResources().getColor(colorId);
        }
        // Only the colour changes; taps on an unverified list still reach receiveBtnClicked, which
        // shows the toast.
        groupsAdapter.setReceiveButtonTextColor(color);

        detailGroups.clear();
        // Only groups in the SENT status for this list's key are loaded; the key is narrowed to
        // int for the query.
        detailGroups.addAll(plDBQueryService.getPLGroupsAapterModels(packingListModel.getPKey().intValue(), PLStatus.SENT.getKey()));
        // Needed because the list was changed in place behind the adapter.
        groupsAdapter.notifyDataSetChanged();

        // Total of all loaded groups, e.g. groups holding 3 and 5 items show 8.
        int totalQty = 0;
        for (PLIncomingGroupAdapterModel item : detailGroups) {
            totalQty += item.getItemsQTY();
        }
        packinglistQTY.setText(Integer.toString(totalQty));
    }

    /**
     * @param packingListGroup item to relocate
     */
    @Override
    public void receiveBtnClicked(PLIncomingGroupAdapterModel packingListGroup) {
        // Relocation is blocked until a tag belonging to this list has been read in
        // newRFIDAvailable.
        if (!isPackingListVerifiedByRFID) {
            Toast.makeText(this, getString(R.string.msg_packinglist_read_rfid_tag), Toast.LENGTH_LONG).show();
            return;
        }
        PLRelocateGroupDialog dlg = new PLRelocateGroupDialog();
        // Passes the group's quantity and key, with this activity as the listener that gets
        // onRelocated.
        dlg.setArguments(packingListGroup.getItemsQTY(), packingListGroup.getPKey().intValue(), this);
        dlg.show(getSupportFragmentManager(), null);
    }

    /************************************************************************
     * diagnostic RFID
     ***********************************************************************/
    @Override
    public void onProgressChanged(int progress) {
    }

    /**
     * Runs when the base class reports a new tag read; checks getLastRFID against this packing
     * list's details.
     */
    @Override
    protected void newRFIDAvailable() {
        PackingListDetailRepo plDetailRepo = new PackingListDetailRepo(this);
        String messageStr;
        Sounds signal;
        // On a match the verified flag is saved before loadItems runs, so the reload picks it up
        // and enables the receive buttons.
        if (plDetailRepo.isPackingListContainsRFID(packingListModel.getPKey(), getLastRFID())) {
            messageStr = String.format(getString(R.string.toast_pl_have_this_rfid), packingListModel.getJobNumber());
            signal = Sounds.RFID_RECEIVED;
            // set parameter isPackingListVerifiedByRFID -> true
            plRepo.setPackingListVerifiedByRFID(packingListModel.getRawId());
            //  reload data
            loadItems();
        } else {
            messageStr = String.format(getString(R.string.toast_pl_does_not_have_this_rfid), packingListModel.getJobNumber());
            // A tag not in the list plays a different sound and leaves the verification state
            // unchanged.
            signal = Sounds.DOUBLE_RFID_RECEIVED;
        }
        playSound(signal);
        Toast.makeText(this, messageStr, Toast.LENGTH_LONG).show();
    }
}
