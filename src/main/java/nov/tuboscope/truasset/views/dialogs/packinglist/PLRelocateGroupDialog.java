/*
 * Lets the user relocate a packing-list group by picking a location type, then a location of that
 * type, then confirming. onCreateDialog builds both spinners and only then creates the presenter,
 * whose constructor calls initTypesSpinner straight back. Each type choice makes the presenter
 * load that type's locations and push them back through initLocationsSpinner. Each location choice
 * stores its key in the presenter and enables Relocate only for a non-empty name. setArguments
 * must run before the user confirms, because the confirmation uses its asset count, group key and
 * listener.
 */
package nov.tuboscope.truasset.views.dialogs.packinglist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;

/**
 * Class for presenting users with dialog for choosing the location where to relocate selected pl group
 */
public class PLRelocateGroupDialog extends DialogFragment implements
        AdapterView.OnItemSelectedListener,
        View.OnClickListener,
        DialogInterface.OnDismissListener,
        PLRelocateGroupDialogContract.View {
    private static final String tag = PLRelocateGroupDialog.class.getSimpleName();
    /**
     * Used only in the confirmation text, where it fills the "$1" placeholder.
     */
    int assetsQty;
    /**
     * Backing list of locationTypesAdapter, so it is changed in place and never reassigned.
     */
    ArrayList<String> locationTypes = new ArrayList<>();
    /**
     * Maps each displayed type label back to its enum, so a spinner position can be turned into a
     * DepartmentLocationType.
     */
    HashMap<String, DepartmentLocationType> locationTypesMap = new HashMap<>();
    /**
     * Backing data of locationsAdapter, keyed by location primary key with the display name as
     * value.
     */
    SparseArray<String> locations = new SparseArray<>();
    Spinner locationTypesSpinner;
    Spinner locationsSpinner;
    SpinnerHashMapAdapter locationsAdapter;
    ArrayAdapter locationTypesAdapter;
    DepartmentLocationType selectedLocationType;
    PLRelocateGroupDialogContract.Presenter presenter;
    String selectedLocationName;
    Button btnCancel;
    Button btnRelocate;
    plGroupRelocatedListener groupRelocatedListener;
    private int groupPKey;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.relocate_pl_assets_dlg, null);
        btnRelocate = view.findViewById(R.id.relocate_btn);
        btnRelocate.setOnClickListener(this);
        // Stays disabled until a location with a non-empty name is picked.
        btnRelocate.setEnabled(false);
        btnCancel = view.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(this);

        locationTypesAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, locationTypes);
        locationTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationTypesSpinner = view.findViewById(R.id.sp_location_types);
        locationTypesSpinner.setAdapter(locationTypesAdapter);
        locationTypesSpinner.setOnItemSelectedListener(this);

        locationsAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, locations);
        locationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationsSpinner = view.findViewById(R.id.sp_locations);
        locationsSpinner.setAdapter(locationsAdapter);
        locationsSpinner.setOnItemSelectedListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.title_relocate_assets));
        builder.setView(view);
        // The presenter constructor calls initTypesSpinner at once, so locationTypesAdapter must
        // already exist at this point.
        presenter = new PLRelocateGroupDialogPresenter(this, getContext());

        // Keys are the same localized strings the presenter puts into the type spinner, so a
        // lookup by the selected label finds the enum.
        locationTypesMap.put(getContext().getString(DepartmentLocationType.STAGING.getName()), DepartmentLocationType.STAGING);
        locationTypesMap.put(getContext().getString(DepartmentLocationType.PRODUCTION.getName()), DepartmentLocationType.PRODUCTION);

        return builder.create();
    }

    /**
     * This is an overload that stores plain fields, not the Fragment Bundle version. Its values
     * are read when the relocation is confirmed.
     */
    public void setArguments(int assetsQty, int pLGroupPKey, plGroupRelocatedListener groupRelocatedListener) {
        this.assetsQty = assetsQty;
        this.groupPKey = pLGroupPKey;
        this.groupRelocatedListener = groupRelocatedListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.relocate_btn:
                showConfirmationDialog();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_location_types:
                // Position indexes locationTypes, the list the type adapter shows.
                String locationTypeName = locationTypes.get(position);
                DepartmentLocationType locationType = locationTypesMap.get(locationTypeName);
                this.selectedLocationType = locationType;
                // The presenter reloads the locations for this type. Relocate is switched off
                // because any earlier location belonged to the old type.
                presenter.locationTypeSelected(locationType);
                Log.d(tag, "location type: " + locationTypeName);
                btnRelocate.setEnabled(false);
                break;
            case R.id.sp_locations:
                this.selectedLocationName = locationsAdapter.getValueAtPosition(position);
                // The key passed here is the location primary key, which the presenter keeps for
                // doRelocate.
                presenter.locationSelected(locationsAdapter.getKeyAtPosition(position));
                Log.d(tag, "location: " + selectedLocationName);
                Log.d(tag, "location: " + selectedLocationName);
                // A null or empty name keeps Relocate disabled.
                btnRelocate.setEnabled(selectedLocationName != null && !selectedLocationName.isEmpty());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void showConfirmationDialog() {
        String message = getString(R.string.alert_relocation_assets);
        // The placeholders are replaced literally: "$1" with the asset count, "$2" with the
        // location name and "$3" with the type label, so 4 assets gives "4" in place of "$1".
        message = message.replace("$1", Integer.toString(assetsQty)).replace("$2", selectedLocationName).replace("$3", getContext().getString(selectedLocationType.getName()));
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Relocates through the presenter, notifies the listener, then closes the
                    // confirmation and this dialog.
                    presenter.doRelocate(groupPKey);
                    groupRelocatedListener.onRelocated();
                    dialog.dismiss();
                    PLRelocateGroupDialog.this.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        // The host must be a BaseAppActivity, or this cast throws ClassCastException.
        BaseAppActivity activity = (BaseAppActivity) getActivity();
        activity.showDialog(listener, message, R.string.yes, R.string.no);
    }

    @Override
    public void initTypesSpinner(ArrayList<String> locationTypes) {
        // The contents are replaced in place, because the adapter holds this same list.
        this.locationTypes.clear();
        this.locationTypes.addAll(locationTypes);
        this.locationTypesAdapter.notifyDataSetChanged();
    }

    @Override
    public void initLocationsSpinner(SparseArray<String> locations) {
        // Returns the spinner to its first entry before the data under it changes.
        locationsSpinner.setSelection(0);
        this.locations.clear();
        for (int i = 0; i < locations.size(); i++) {
            // SparseArray keyAt walks keys in ascending order, so append keeps the order of the
            // presenter's array.
            this.locations.append(locations.keyAt(i), locations.valueAt(i));
        }
        this.locationsAdapter.notifyDataSetChanged();
    }

    /**
     * Called after a confirmed relocation has been handed to the presenter.
     */
    public interface plGroupRelocatedListener {
        void onRelocated();
    }
}
