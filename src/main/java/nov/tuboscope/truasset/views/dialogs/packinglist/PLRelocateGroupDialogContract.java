/*
 * Links the relocate-group dialog to its presenter. The view forwards type choices, location
 * choices and the relocate request. The presenter sends spinner contents back through the two View
 * methods.
 */
package nov.tuboscope.truasset.views.dialogs.packinglist;

import android.util.SparseArray;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.enums.DepartmentLocationType;

/**
 * View-Presenter pattern implementation into Relocating packing lists MVP pattern
 */
public class PLRelocateGroupDialogContract {

    interface Presenter {
        void locationSelected(Integer locationPKey);

        void locationTypeSelected(DepartmentLocationType selectedLocationType);

        void doRelocate(int groupPKey);
    }

    interface View {
        void initLocationsSpinner(SparseArray<String> locations);

        void initTypesSpinner(ArrayList<String> locationTypes);
    }
}
