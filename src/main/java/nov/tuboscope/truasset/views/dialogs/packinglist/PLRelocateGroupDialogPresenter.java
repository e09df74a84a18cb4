/*
 * Supplies the data for the relocate-group dialog and carries out the relocation. The constructor
 * fills the view's type spinner with the staging and production labels at once. Each type choice
 * loads that type's locations for the currently selected yard and sends them to the view, keyed by
 * primary key. The last location key the view reports is kept until doRelocate passes it, together
 * with the group key, to PLHelper.
 */
package nov.tuboscope.truasset.views.dialogs.packinglist;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.utils.PLHelper;

/***
 * Presenter implementation into Relocating packing lists MVP pattern
 */
public class PLRelocateGroupDialogPresenter implements PLRelocateGroupDialogContract.Presenter {

    Context context;
    PLRelocateGroupDialogContract.View view;
    /**
     * Last type chosen in the view.
     */
    DepartmentLocationType selectedLocationtype;
    /**
     * Last location key reported by the view. It stays null until locationSelected is called.
     */
    Integer selectedLocationPKey;

    public PLRelocateGroupDialogPresenter(PLRelocateGroupDialogContract.View view, Context context) {
        this.view = view;
        this.context = context;
        prepareLocationTypes();
    }

    private void prepareLocationTypes() {
        ArrayList<String> locationTypes = new ArrayList<>();
        locationTypes.add(context.getString(DepartmentLocationType.STAGING.getName()));
        locationTypes.add(context.getString(DepartmentLocationType.PRODUCTION.getName()));
        view.initTypesSpinner(locationTypes);
    }

    @Override
    public void locationTypeSelected(DepartmentLocationType selectedLocationtype) {
        this.selectedLocationtype = selectedLocationtype;

        // Filters by the preferences' selected yard and by the enum's toString. A null type would
        // throw here.
        ArrayList<Location> locations = new LocationRepo(context).getLocationsByPKeyDepartment(TruApp.getPreferences().getSelectedYardPKey(), selectedLocationtype.toString());
        SparseArray<String> array = new SparseArray<>();
        for (Location location : locations) {
            // If two locations share a primary key, the later one overwrites the earlier.
            array.put(location.getPKey(), location.getDisplayName());
        }
        view.initLocationsSpinner(array);
    }

    @Override
    public void locationSelected(Integer locationPKey) {
        this.selectedLocationPKey = locationPKey;
    }

    @Override
    public void doRelocate(int groupPKey) {
        PLHelper plHelper = new PLHelper(context, null);
        // Uses whatever key locationSelected last recorded.
        plHelper.relocateGroup(groupPKey, selectedLocationPKey);
    }
}
