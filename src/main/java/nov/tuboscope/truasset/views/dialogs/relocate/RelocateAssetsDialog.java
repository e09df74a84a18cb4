/*
 * Relocates a list of assets, given as RFID strings, to a staging or production location by adding
 * a relocate work list. onCreateDialog loads every location of the selected yard once and fills
 * the type spinner. The location spinner fills only when a type is picked, with that type's names
 * after a blank first entry. After confirmation, RelocateAssets turns the chosen name back into a
 * primary key, adds the work list and opens WorkListActivity. setEnvironment must be called before
 * the dialog is created, since onCreateDialog reads the list size.
 */
package nov.tuboscope.truasset.views.dialogs.relocate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.activities.worklist.WorkListActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToStgProdTransitInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.utils.WorkListController;

public class RelocateAssetsDialog extends DialogFragment implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, DialogInterface.OnDismissListener {
    private static final String tag = RelocateAssetsDialog.class.getSimpleName();
    /**
     * All locations of the selected yard. It is used both to fill the location spinner by type and
     * to look up a key from a name.
     */
    ArrayList<Location> locationEntities;
    /**
     * Kept parallel to locationTypesNames, so index i of one matches index i of the other.
     */
    ArrayList<DepartmentLocationType> locationTypes = new ArrayList<>();
    ArrayList<String> locationTypesNames = new ArrayList<>();
    /**
     * Backing list of locationsAdapter. It holds names only, with a blank entry at index 0.
     */
    ArrayList<String> locations = new ArrayList<>();
    private Spinner locationTypesSpinner;
    private Spinner locationsSpinner;
    private ArrayAdapter locationsAdapter;
    private ArrayAdapter locationTypesAdapter;
    private Button btn_relocate;
    private Button cancel_btn;
    private DepartmentLocationType locationType;
    private String locationName;
    private TextView tv_loc_type;
    private TextView tv_location;
    private TextView tv_headMessage;
    private TextView tv_message;
    private ArrayList<String> assetRfids;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.relocate_assets_dlg, null);
        btn_relocate = view.findViewById(R.id.relocate_btn);
        btn_relocate.setOnClickListener(this);
        btn_relocate.setEnabled(false);
        cancel_btn = view.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        tv_loc_type = view.findViewById(R.id.tv_loc_type);
        tv_loc_type.setText(getString(R.string.location_type));
        TableRow row_qty = view.findViewById(R.id.row_qty);
        // The quantity row is hidden in this dialog.
        row_qty.setVisibility(View.GONE);
        tv_location = view.findViewById(R.id.tv_location);
        tv_location.setText(getString(R.string.location));
        tv_headMessage = view.findViewById(R.id.tv_headMessage);
        // For example, three RFIDs give "3 assets selected".
        tv_headMessage.setText(assetRfids.size() + " assets selected");
        tv_message = view.findViewById(R.id.tv_message);
        tv_message.setText(R.string.relocate_assets_message);
        tv_message.setVisibility(View.VISIBLE);

        locationTypes.add(DepartmentLocationType.STAGING);
        locationTypes.add(DepartmentLocationType.PRODUCTION);
        for (DepartmentLocationType type : locationTypes) {
            locationTypesNames.add(getContext().getString(type.getName()));
        }
        LocationRepo locationRepo = new LocationRepo(getContext());
        // The type argument is null here; fillLocations does the per-type filtering on this list.
        locationEntities = locationRepo.getLocationsByPKeyDepartment(TruApp.getPreferences().getSelectedYardPKey(), null);

        locationTypesAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, locationTypesNames);
        locationTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationTypesSpinner = view.findViewById(R.id.sp_location_types);
        locationTypesSpinner.setAdapter(locationTypesAdapter);
        locationTypesSpinner.setOnItemSelectedListener(this);

        locationsAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, locations);
        locationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationsSpinner = view.findViewById(R.id.sp_locations);
        locationsSpinner.setAdapter(locationsAdapter);
        locationsSpinner.setOnItemSelectedListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.title_relocate_assets));
        builder.setView(view);
        return builder.create();
    }

    public void setEnvironment(ArrayList<String> data) {
        this.assetRfids = data;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_location_types:
                // Position maps straight to the enum because the names were built in the same
                // order.
                locationType = locationTypes.get(position);
                Log.d(tag, "location type: " + locationType.getKey());
                fillLocations(locationType.toString());
                // Returns to the blank first entry, so Relocate stays off until a real location is
                // chosen.
                locationsSpinner.setSelection(0);
                btn_relocate.setEnabled(false);
                break;
            case R.id.sp_locations:
                // Position 0 is the blank entry, so choosing it keeps Relocate disabled.
                locationName = locations.get(position);
                Log.d(tag, "location: " + locationName);
                btn_relocate.setEnabled(locationName != null && !locationName.isEmpty());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private void fillLocations(String locType) {
        locations.clear();
        // A null type leaves the list empty and disables the spinner. Otherwise the list is a
        // blank entry plus every cached location whose type string equals locType, so two matches
        // give three entries.
        locationsSpinner.setEnabled(locType != null);
        if (locType != null) {
            locations.add("");
            for (Location location : locationEntities) {
                if (locType.equals(location.getType())) {
                    locations.add(location.getName());
                }
            }
        }
        locationsAdapter.notifyDataSetChanged();
        // A selection is set only when the list has entries.
        if (locations.size() > 0) {
            locationsSpinner.setSelection(0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.relocate_btn:
                relocate();
                break;
        }
    }

    private void relocate() {
        String message = getString(R.string.alert_relocation_assets);
        // Same placeholder replacement as in the group dialog: asset count, location name and type
        // label.
        message = message.replace("$1", Integer.toString(assetRfids.size())).replace("$2", locationName).replace("$3", getContext().getString(locationType.getName()));
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // RelocateAssets dismisses this dialog itself; the confirmation is closed
                    // afterwards.
                    RelocateAssets();
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        BaseAppActivity activity = (BaseAppActivity) getActivity();
        activity.showDialog(listener, message, R.string.yes, R.string.no);
    }

    private void RelocateAssets() {
        // Stays null if no name matches locationName. With duplicate names, the first
        // match wins.
        Integer locationPKey = null;
        for (Location location : locationEntities) {
            if (locationName.equals(location.getName())) {
                locationPKey = location.getPKey();
                break;
            }
        }

        WLRelocateToStgProdTransitInfo info = new WLRelocateToStgProdTransitInfo();
        // NONE is kept if the switch matches nothing. TRANSIT is mapped, but only STAGING and
        // PRODUCTION are ever added to locationTypes.
        WLRelocateToType type = WLRelocateToType.NONE;
        switch (locationType) {
            case STAGING:
                type = WLRelocateToType.STAGING;
                break;
            case PRODUCTION:
                type = WLRelocateToType.PRODUCTION;
                break;
            case TRANSIT:
                type = WLRelocateToType.TRANSIT;
        }
        info.setInfoType(type);
        info.setLocationPKey(locationPKey);

        WorkListController listController = new WorkListController(getContext());
        // The work list is built from the relocate info and the RFIDs. The work list screen is
        // then opened and this dialog closed.
        listController.addRelocateWorkListWithAssets(info, assetRfids);
        startActivity(new Intent(TruApp.getContext(), WorkListActivity.class));
        dismiss();
    }
}
