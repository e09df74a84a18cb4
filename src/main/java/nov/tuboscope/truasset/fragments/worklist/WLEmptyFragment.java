/*
 * Placeholder tab that lets the user start a new work list. The base lifecycle calls initViews,
 * then prepareAdapters to bind the spinner, then updateHeader to fill it with a "---" entry plus
 * one entry per work list type the user's roles allow. Choosing an entry hands its WLType to
 * WorkListController.addWorkList, which receives the host activity as WLActivityInterface. The tab
 * holds no items, so scans and item loading do nothing.
 */
package nov.tuboscope.truasset.fragments.worklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.AppPermissions;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.enums.Roles;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.utils.WorkListController;
import nov.tuboscope.truasset.utils.interfaces.WLActivityInterface;

/**
 * Fragment for creating new tab
 */
public class WLEmptyFragment extends WLFragment {

    Spinner actionSpinner;
    ArrayAdapter spinnerAdapter;
    /**
     * Parallel to spinnerItems but shifted by one: spinner position p maps to index p - 1 here,
     * because position 0 is the "---" placeholder.
     */
    ArrayList<WLType> typesForSpinnerItems = new ArrayList<>();
    ArrayList<String> spinnerItems = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.worklist_tab_fragment, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        btnDelete.setVisibility(View.GONE);
        btnEdit.setVisibility(View.GONE);

        actionSpinner = (Spinner) getView().findViewById(R.id.spinner_action);
    }

    @Override
    protected void prepareAdapters() {
        // The adapter wraps spinnerItems itself, so updateHeader can refill that list in place and
        // publish it with notifyDataSetChanged.
        spinnerAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item_activities, spinnerItems);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        actionSpinner.setAdapter(spinnerAdapter);

        actionSpinner.setOnItemSelectedListener(this);
        actionSpinner.setEnabled(true);
    }

    @Override
    protected void updateHeader() {
        // Both lists are cleared and rebuilt together so their offset-by-one alignment holds on
        // every refresh.
        spinnerItems.clear();
        typesForSpinnerItems.clear();
        spinnerItems.add("---");

        if (AppPermissions.chkPermissions(getContext(), Roles.REPAIR.toString())){
            spinnerItems.add(getContext().getString(WLType.REPAIR.getStrRes()));
            typesForSpinnerItems.add(WLType.REPAIR);
        }
        if (AppPermissions.chkPermissions(getContext(), Roles.INSPECTION_SEQUENCE.toString())){
            spinnerItems.add(getContext().getString(WLType.INSPECTION_SEQUENCE.getStrRes()));
            typesForSpinnerItems.add(WLType.INSPECTION_SEQUENCE);
        }
        if (AppPermissions.chkPermissions(getContext(), Roles.TALLY_SEQUENCE.toString())){
            spinnerItems.add(getContext().getString(WLType.TALLY_SEQUENCE.getStrRes()));
            typesForSpinnerItems.add(WLType.TALLY_SEQUENCE);
        }

        // Relocate also needs a selected yard: a yard pkey of 0 hides it even when the role is
        // granted.
        if (TruApp.getPreferences().getSelectedYardPKey()!=0 && AppPermissions.chkPermissions(getContext(), Roles.RELOCATE.toString())){
            spinnerItems.add(getContext().getString(WLType.RELOCATE.getStrRes()));
            typesForSpinnerItems.add(WLType.RELOCATE);
        }
        spinnerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first callback, which the spinner fires for its initial selection, only raises the
        // counter to 1 and is ignored. A later pick of a type resets the counter, snaps back to
        // "---" (whose own callback the reset counter absorbs) and creates the list; with repair
        // and inspection roles, position 2 gives index 1, INSPECTION_SEQUENCE.
        dropDownDuplicateCheck++;
        if (dropDownDuplicateCheck > 1) {
            if (position == 0) {
                return;
            } else {
                dropDownDuplicateCheck = 0;
                actionSpinner.setSelection(0);
                createNewWL(typesForSpinnerItems.get(position - 1));
            }
        }
    }

    private void createNewWL(WLType type){
        // The host activity must implement WLActivityInterface for this cast.
        new WorkListController(getContext()).addWorkList(type, (WLActivityInterface) getActivity());
    }

    @Override
    public void rfidFetched(String rfid) {
        return;
    }

    @Override
    protected void loadItems() {
    }

    @Override
    public int getItemsCount() {
        return 0;
    }
}
