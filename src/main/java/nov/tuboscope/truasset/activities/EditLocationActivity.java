/*
 * Shows one location, chosen by the "PKey" intent extra, together with the RFID tags bound to it.
 * The user can rename the location, delete tags and add tags by reading them. If the key is
 * missing or no location matches, the activity closes at once. Tag reads arrive through
 * newRFIDAvailable from the RFID base class: a tag held by no other location is added directly,
 * and one held by a different location is moved only after the user confirms. Each change goes
 * through LocationRepo or LocationRFIDRepo, after which refreshList reloads the rfids list the
 * adapter shares.
 */
package nov.tuboscope.truasset.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.repair.orders.RepairOrdersActivity;
import nov.tuboscope.truasset.adapters.LocationRFIDsAdepter;
import nov.tuboscope.truasset.db.repo.LocationRFIDRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.models.LocationRFID;
import nov.tuboscope.truasset.models.updateble.Location;

public class EditLocationActivity extends GenericRFIDAvailableActivity implements LocationRFIDsAdepter.OnDeleteBtnClick {

    private static final String tag = RepairOrdersActivity.class.getSimpleName();

    private LocationRepo locationRepo = new LocationRepo(this);
    private LocationRFIDRepo locationRFIDRepo = new LocationRFIDRepo(this);
    private Location location;
    /**
     * The adapter shares this list, so refreshList clears and refills it in place.
     */
    private ArrayList<LocationRFID> rfids = new ArrayList<LocationRFID>();

    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter recyclerAdapter;
    /**
     * Kept as a field so newRFIDAvailable can close the read prompt once a tag arrives.
     */
    private AlertDialog readRFIDDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_location);

        Bundle bundle = getIntent().getExtras();
        // Without "PKey" there is no location to show, so the activity finishes before initViews,
        // which reads location.
        if (!bundle.containsKey("PKey")) {
            Toast.makeText(this, "Location is not Selected", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Bundle.get returns Object, so the value is cast to Integer for the repo lookup.
        Integer pKey = (Integer) bundle.get("PKey");

        location = locationRepo.getItemByPKey(Location.class, pKey);
        if (location == null) {
            Toast.makeText(this, "Location not Found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        allowUnknownRFIDs = true;
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        TextView locationNameText= (TextView)findViewById(R.id.tv_location_name);
        locationNameText.setText(location.getName());


        recyclerView = (RecyclerView)findViewById(R.id.rv_items);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        findViewById(R.id.btn_edit).setOnClickListener(view -> {
            showEditLocationDialog();
        });

        findViewById(R.id.img_rfid_status).setOnClickListener(view -> {
            showRFIDReaderDialog();
        });

        initDataAdapter();
    }

    @Override
    protected void newRFIDAvailable() {
        // Any incoming tag closes the read prompt if it is still open.
        if (readRFIDDialog != null && readRFIDDialog.isShowing() ){
            readRFIDDialog.dismiss();
        }

        String rfid = getLastRFID();
        // Finds which location, if any, currently holds the tag that was just read.
        Location moveFrom = locationRepo.getLocationByRFID(rfid);

        // If the tag is free or already belongs to this location, it is added without asking. For
        // example, a tag held by location 7 while location 7 is being edited goes straight to
        // addRFID.
        if( moveFrom == null || Objects.equals(moveFrom.getPKey(), location.getPKey())) {
            locationRFIDRepo.addRFID(location.getPKey(), rfid);
            playRfidReceivedSound();
            refreshList();
        }else{
            // The confirmation message is formatted with the current holder's name first and this
            // location's name second.
            androidx.appcompat.app.AlertDialog rfidDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setPositiveButton(getString(R.string.ok), (dialogInterface, id) ->{
                        // A move happens only on OK: the tag is taken off the old location, then
                        // added here. Cancel leaves it where it was.
                        locationRFIDRepo.setDeletedRFID(moveFrom.getPKey(), rfid);
                        locationRFIDRepo.addRFID(location.getPKey(), rfid);
                        playRfidReceivedSound();
                        refreshList();
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, id) -> {
                        dialog.dismiss();
                    })
                    .setMessage(String.format(getString(R.string.dialog_message_move_rfid), moveFrom.getName(), location.getName()))
                    .create();

            rfidDialog.show();

        }
    }

    private void initDataAdapter() {

        recyclerAdapter = new LocationRFIDsAdepter(this, rfids, this);
        recyclerView.setAdapter(recyclerAdapter);
        // Loads the tags once at startup; later changes call refreshList again.
        refreshList();
    }

    private void refreshList() {
        rfids.clear();

        rfids.addAll(locationRFIDRepo.getLocationRFIDsByLocationPKey(location.getPKey()));
        recyclerAdapter.notifyDataSetChanged();
    }

    private void showEditLocationDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_with_edit_text, null);
        builder.setView(dialogView);

        EditText editText = (EditText) dialogView.findViewById(R.id.edit_text);
        editText.setText(location.getName());


        builder.setMessage(getString(R.string.dialog_message_enter_location_name));

        builder.setPositiveButton(getString(R.string.ok), (dialogInterface, id) ->{
            // The original name is captured only on the first rename. Renaming "A" to "B" and then
            // to "C" leaves originalName as "A".
            if(location.getOriginalName() == null){
                location.setOriginalName(location.getName());
            }

            location.setName(editText.getText().toString());
            // Persists the new name, then updates the header, since initViews set that text only
            // once.
            locationRepo.updateInRaw(location);
            ((TextView) findViewById(R.id.tv_location_name)).setText(location.getName());

        });

        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> {
            dialog.dismiss();  });
        builder.create().show();
    }

    private void showRFIDReaderDialog() {
        readRFIDDialog = new AlertDialog.Builder(this)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }

                })
                .setMessage(getString(R.string.dialog_message_wl_relocate_read_rfid))
                .create();

        readRFIDDialog.show();
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onDeleteBtnClick(String rfid) {
        // Takes the tag off this location with the same repo call the move path uses, then reloads
        // the list.
        locationRFIDRepo.setDeletedRFID(location.getPKey(), rfid);
        refreshList();
    }
}
