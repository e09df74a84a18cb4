/*
 * Shows one packing-list group as a page: a search box, filtered and total counts, a nested list
 * of details, and action buttons chosen by the group's type. bindView loads a group's detail list
 * and sort order. updateRV then rebuilds the displayed list from the full list by filtering on the
 * search text and sorting, and refreshes both counts. Button clicks are forwarded to the activity
 * listener with the bound group, so bindView must run before any click. The search text lives in
 * the holder, so it carries over when the holder is rebound to another group.
 */
package nov.tuboscope.truasset.adapters.packinglist.details.holders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.packinglist.details.IPLDetailsActivity;
import nov.tuboscope.truasset.adapters.packinglist.PLDetailsRVAdapter;
import nov.tuboscope.truasset.adapters.packinglist.details.models.PLGroupAdapterModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.enums.packinglist.PLDetailGroupType;
import nov.tuboscope.truasset.models.enums.packinglist.PLSortingType;
import nov.tuboscope.truasset.models.packinglist.PLDetailAdapterModel;
import nov.tuboscope.truasset.models.packinglist.groups.PLDetailGroup;

public class PackingListDetailsActivityGroupFragmentViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, IPackingListDetailsActivityGroupFragmentViewHolder {

    private TextView tvFilteredCount;
    private TextView tvTotalCount;
    /**
     * Mirrors plDetailModelsAll.size() after each updateRV; it is 0 until the first bind.
     */
    private int totalCount;
    private RecyclerView rvPLDetails;
    private EditText etSearchView;

    private Button btnRemoveR;
    private Button btnMoveM;
    private Button btnDoMoveRemove;
    private Button btnRevert;

    private PLDetailsRVAdapter plDetailsAdapter;
    private PLSortingType sortingType = PLSortingType.PKEY;

    /**
     * After bindView this is the very list object held by the group model, so adds and removes
     * made here also change that model's list.
     */
    private ArrayList<PLDetailAdapterModel> plDetailModelsAll = new ArrayList<>();
    /**
     * Filtered and sorted copy of plDetailModelsAll handed to the inner adapter; it is cleared and
     * refilled in place, never reassigned.
     */
    private ArrayList<PLDetailAdapterModel> plDetailModelsSorted = new ArrayList<>();
    private PLGroupAdapterModel groupAdapterModel;
    private PLDetailGroup group;
    private IPLDetailsActivity plDetailsActivityListener;

    /**
     * Null until the user first types; null or empty means no filtering.
     */
    private String searchStr;

    public PackingListDetailsActivityGroupFragmentViewHolder(View itemView, IPLDetailsActivity plDetailsActivityFragmentListener) {
        super(itemView);

        // initViews must come first because prepareAdapters attaches the adapter to rvPLDetails,
        // which initViews looks up.
        initViews(itemView);
        prepareAdapters();

        plDetailsActivityListener = plDetailsActivityFragmentListener;
    }

    /**
     * Replaces the group, detail list and sort order, then rebuilds the list and button
     * visibility; the current searchStr is kept, so a recycled holder applies the old search to
     * the new group.
     */
    public void bindView(PLGroupAdapterModel groupAdapterModel, PLSortingType sortingType){
        this.groupAdapterModel = groupAdapterModel;
        this.group = groupAdapterModel.getGroup();
        this.plDetailModelsAll = groupAdapterModel.getDetails();
        this.totalCount = plDetailModelsAll.size();
        this.sortingType = sortingType;
        updateRV();
        updateBtnsStatus();
    }

    private void initViews(View itemView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        rvPLDetails = itemView.findViewById(R.id.rv_pl_details);
        rvPLDetails.setLayoutManager(layoutManager);

        tvFilteredCount = (TextView) itemView.findViewById(R.id.tv_filtered_count);
        tvTotalCount = (TextView) itemView.findViewById(R.id.tv_total_count);
        // totalCount is still 0 here, so the total shows 0 until the first updateRV.
        tvTotalCount.setText("" + totalCount);
        etSearchView = (EditText) itemView.findViewById(R.id.et_search_view);

        //init btns
        btnRemoveR = (Button) itemView.findViewById(R.id.btn_r);
        btnMoveM = (Button) itemView.findViewById(R.id.btn_m);
        btnDoMoveRemove = (Button) itemView.findViewById(R.id.btn_to_be_moved_removed);
        btnRevert = (Button) itemView.findViewById(R.id.btn_revert);
        //set listeners
        btnRemoveR.setOnClickListener(this);
        btnMoveM.setOnClickListener(this);
        btnDoMoveRemove.setOnClickListener(this);
        btnRevert.setOnClickListener(this);

        etSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit refilters at once; clearing the box sets an empty string, which
                // updateRV treats as no filter.
                searchStr = editable.toString();
                updateRV();
            }
        });
    }

    private void updateBtnsStatus(){
        //hide or show buttons
        btnRemoveR.setVisibility(View.GONE);
        btnMoveM.setVisibility(View.GONE);
        btnDoMoveRemove.setVisibility(View.GONE);
        btnRevert.setVisibility(View.GONE);

        // Before the first bind group is null and all four buttons stay hidden; a type other than
        // the three listed also leaves them hidden.
        if(group != null) {
            switch (group.getPlDetailGroupType()) {
                case REGULAR:
                    btnRemoveR.setVisibility(View.VISIBLE);
                    btnMoveM.setVisibility(View.VISIBLE);
                    break;
                // Both pending types share one action button whose label is switched here;
                // onMoveRemoveClick picks the action from the type again.
                case TO_BE_MOVED:
                    btnDoMoveRemove.setVisibility(View.VISIBLE);
                    btnRevert.setVisibility(View.VISIBLE);
                    btnDoMoveRemove.setText(R.string.packing_list_details_btn_to_be_moved_label);
                    break;
                case TO_BE_REMOVED:
                    btnDoMoveRemove.setVisibility(View.VISIBLE);
                    btnRevert.setVisibility(View.VISIBLE);
                    btnDoMoveRemove.setText(R.string.packing_list_details_btn_to_be_removed_label);
                    break;
                default:
                    break;
            }
        }

    }

    private void prepareAdapters() {
        plDetailsAdapter = new PLDetailsRVAdapter(plDetailModelsSorted);
        rvPLDetails.setAdapter(plDetailsAdapter);
    }

    @Override
    public void addPLDetail(PLDetailAdapterModel plDetail) {
        // contains uses equals, so an equal detail already present is ignored and no refresh
        // happens.
        if(plDetailModelsAll.contains(plDetail)){
            return;
        }
        plDetailModelsAll.add(plDetail);
        updateRV();
    }

    @Override
    public void addPLDetails(List<PLDetailAdapterModel> plDetails) {
        // Unlike addPLDetail, no duplicate check is made, so details already present are added
        // again.
        plDetailModelsAll.addAll(plDetails);
        updateRV();
    }

    @Override
    public void removePLDetail(PLDetailAdapterModel plDetail) {
        // Removes the first equal element if there is one; the list is refreshed either way.
        plDetailModelsAll.remove(plDetail);
        updateRV();
    }

    /**
     * Example: with five details, two of whose serial numbers contain "12", and searchStr "12",
     * the displayed list gets those two, the filtered count shows 2 and the total shows 5. The
     * match is a case-sensitive substring test on the serial number.
     */
    private void updateRV(){
        plDetailModelsSorted.clear();
        if(searchStr != null && !searchStr.isEmpty()){
            for(PLDetailAdapterModel plDetailAdapterModel : plDetailModelsAll){
                if(plDetailAdapterModel.getSerialNo().contains(searchStr)){
                    plDetailModelsSorted.add(plDetailAdapterModel);
                }
            }
        }else{
            plDetailModelsSorted.addAll(plDetailModelsAll);
        }
        tvFilteredCount.setText("" + plDetailModelsSorted.size());
        totalCount = plDetailModelsAll.size();
        tvTotalCount.setText("" + totalCount);

        // Sorting runs after filtering, so only the shown items are sorted; the counts set above
        // do not depend on order.
        Collections.sort(plDetailModelsSorted, getSortComparator(sortingType));
        plDetailsAdapter.notifyDataSetChanged();
    }

    private Comparator<PLDetailAdapterModel> getSortComparator(PLSortingType sortingType){
        // PKey is the fallback for any sort type not listed in the switch.
        Comparator<PLDetailAdapterModel> comparator = PLDetailAdapterModel.PKeyComparator;
        switch (sortingType){
            case PKEY:
                comparator = PLDetailAdapterModel.PKeyComparator;
                break;
            case SERIAL:
                comparator = PLDetailAdapterModel.SerialComparator;
                break;
            case POSITION:
                comparator = PLDetailAdapterModel.PositionComparator;
                break;
        }
        return comparator;
    }

    @Override
    public void onClick(View view) {
        // Case labels are the ids of the four buttons wired in initViews; clicks from any other
        // view do nothing.
        switch (view.getId()){

            case R.id.btn_r:
                onRemoveBtnClick();
                break;

            case R.id.btn_m:
                onMoveBtnClick();
                break;

            case R.id.btn_to_be_moved_removed:
                onMoveRemoveClick();
                break;

            case R.id.btn_revert:
                onRevertClick();
                break;

        }
    }

    private void onMoveBtnClick() {
        plDetailsActivityListener.addMoveGroup(group);
    }

    private void onRemoveBtnClick() {
        plDetailsActivityListener.addRemoveGroup(group);
    }

    private boolean checkIsListEmpty(){
        // Counts the full list, not the filtered one, so a search that hides every row still lets
        // the action go ahead.
        if(getDetailsCount() <= 0){
            Toast.makeText(TruApp.getContext(),
                    R.string.packing_list_details_tab_list_is_empty_msg,
                    Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * Only TO_BE_MOVED triggers moveGroup; any other type triggers removeGroup, which here means
     * TO_BE_REMOVED since only those two types show this button.
     */
    private void onMoveRemoveClick() {
        if(checkIsListEmpty())return;
        if(group.getPlDetailGroupType() == PLDetailGroupType.TO_BE_MOVED) {
            plDetailsActivityListener.moveGroup(group);
        }else{
            plDetailsActivityListener.removeGroup(group);
        }
    }

    /**
     * Passes the whole group model, not just the group, and runs without the empty-list check used
     * by the move/remove action.
     */
    private void onRevertClick() {
        plDetailsActivityListener.revertGroup(groupAdapterModel);
    }

    public int getDetailsCount() {
        return plDetailModelsAll.size();
    }
}
