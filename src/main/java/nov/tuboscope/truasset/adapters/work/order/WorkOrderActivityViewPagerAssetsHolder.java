/*
 * Binds one pager page that lists work-order assets with row checkboxes, a select-all box, a
 * search box and count labels. The owner supplies shared LiveData through setCheckedAssetsList,
 * setSearchStringLiveData and setAssetsList. The row adapter calls back into onAssetCheckedChanged
 * and onAssetClick, and the select-all box calls onCheckedChanged. Both check paths edit the
 * checkedItems list and post it to the checked-assets LiveData. Search text is only posted to its
 * LiveData and is not filtered here. setAssetsList must run before any checkbox event, since both
 * check handlers read woAssets.
 */
package nov.tuboscope.truasset.adapters.work.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityAssetAdapterModel;
import nov.tuboscope.truasset.app.TruApp;

public class WorkOrderActivityViewPagerAssetsHolder extends WorkOrderActivityViewPagerHolder
        implements CompoundButton.OnCheckedChangeListener, WorkOrderActivityFragmentAssetsRVAdapter.WOAssetsStateChangedListener {

    private TextView tvCheckedCount;
    private TextView tvTotalCheckedCount;
    private TextView tvFilteredCount;
    private TextView tvTotalFilteredCount;
    private CheckBox checkAll;
    private RecyclerView woAssetsRV;
    private MutableLiveData<ArrayList<WorkOrderActivityAssetAdapterModel>> woAssets;
    /**
     * Overall count that updatePageUI shows in both total labels; setAssetsList sets it together
     * with the list.
     */
    private int totalCount;
    /**
     * Stays null until setSearchStringLiveData is called; typing before then makes postValue
     * throw, and afterTextChanged catches and logs that.
     */
    private MutableLiveData<String> searchString = null;
    private WorkOrderActivityFragmentAssetsRVAdapter woAssetsRVAdapter;
    /**
     * Working set of checked rows; it is the list handed to the adapter in initViews and the one
     * posted to checkedAssetsLiveData on every change.
     */
    private ArrayList<WorkOrderActivityAssetAdapterModel> checkedItems = new ArrayList<>();
    final private WorkOrderActivityViewPagerAdapter.OnAssetItemClickListener onAssetItemClickListener;
    private MutableLiveData<ArrayList<WorkOrderActivityAssetAdapterModel>> checkedAssetsLiveData;

    boolean flagAnyInYard = false;

    public WorkOrderActivityViewPagerAssetsHolder(View view,
                                                  WorkOrderActivityViewPagerAdapter.OnAssetItemClickListener onAssetItemClickListener) {
        super(view);
        this.onAssetItemClickListener = onAssetItemClickListener;
        this.initViews(view);
    }

    private void initViews(View view) {
        tvTotalCheckedCount = view.findViewById(R.id.tv_checked_total_count);
        tvTotalFilteredCount = view.findViewById(R.id.tv_filtered_total_count);

        tvCheckedCount = view.findViewById(R.id.tv_checked_count);
        tvFilteredCount = view.findViewById(R.id.tv_filtered_count);


        checkAll = view.findViewById(R.id.checkbox_check_all);
        checkAll.setOnCheckedChangeListener(this);

        EditText etSearch = view.findViewById(R.id.et_search_view);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // postValue may be called off the main thread and delivers on it; when
                    // keystrokes come quickly, observers may see only the latest text.
                    searchString.postValue(s.toString());
                } catch (Exception e) {
                    Log.e("Fragment", e.toString());
                }
            }

        });

        woAssetsRV = view.findViewById(R.id.workorder_assets);
        woAssetsRV.setLayoutManager(
                new LinearLayoutManager(itemView.getContext()));

        // The adapter gets this holder as its listener, plus the selected yard key, which is read
        // from preferences once, at construction.
        woAssetsRVAdapter = new WorkOrderActivityFragmentAssetsRVAdapter(
                this,
                TruApp.getPreferences().getSelectedYardPKey());
        woAssetsRVAdapter.setCheckedItems(checkedItems);
        woAssetsRV.setAdapter(woAssetsRVAdapter);
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean check) {
        // if checking all item
        if (v.getId() == R.id.checkbox_check_all) {
            // Select-all replaces the selection: unchecking leaves it empty, and checking refills
            // it with every item currently in woAssets.
            checkedItems.clear();
            if (check)
                checkedItems.addAll(woAssets.getValue());
        }
        checkedAssetsLiveData.postValue(checkedItems);
        // A full redraw is needed because the whole selection may have changed, so every row
        // checkbox must be rebound.
        woAssetsRVAdapter.notifyDataSetChanged();
        tvCheckedCount.setText(String.valueOf(checkedItems.size()));
    }

    @Override
    public void onAssetClick(String rfid) {
        onAssetItemClickListener.onAssetItemClick(rfid);
    }

    @Override
    public void onAssetCheckedChanged(WorkOrderActivityAssetAdapterModel data, boolean isChecked) {
        // indexOf uses equals, which this model does not override, so rows match by object
        // identity; the -1 checks keep a row from being added twice or removed when absent.
        int ind = checkedItems.indexOf(data);
        if (isChecked) {
            if (ind == -1)
                checkedItems.add(data);
        } else {
            if (ind != -1)
                checkedItems.remove(ind);
        }
        checkedAssetsLiveData.postValue(checkedItems);
        int chackedCount = checkedItems.size();
        // The listener is detached while the box is synced, since setChecked would otherwise fire
        // onCheckedChanged and clear or refill the whole selection. Example: with 3 of 3 rows
        // checked the box is ticked, with 2 of 3 it is cleared, and with an empty list it stays
        // unchecked because of the > 0 test.
        checkAll.setOnCheckedChangeListener(null);
        checkAll.setChecked(chackedCount > 0 && chackedCount == woAssets.getValue().size());
        checkAll.setOnCheckedChangeListener(this);
        tvCheckedCount.setText(String.valueOf(chackedCount));
    }

    public void setAssetsList(MutableLiveData<ArrayList<WorkOrderActivityAssetAdapterModel>> list,
                              int totalCount) {
        woAssets = list;
        this.totalCount = totalCount;
        // The adapter receives the list's current value, not the LiveData, so a later change to
        // the LiveData needs another call here.
        woAssetsRVAdapter.setData(woAssets.getValue());
        woAssetsRVAdapter.notifyDataSetChanged();
        updatePageUI();
    }

    private void updatePageUI() {
        // When there is no value, the labels keep their previous text.
        if (woAssets.getValue() == null) return;
        // load data count
        tvFilteredCount.setText(String.valueOf(woAssets.getValue().size()));

        tvTotalFilteredCount.setText(String.valueOf(totalCount));
        // Both total labels show totalCount; the labels beside them carry the live checked and
        // filtered numbers.
        tvTotalCheckedCount.setText(String.valueOf(totalCount));
        // Select-all is shown only when rows exist and the adapter reports at least one asset in
        // the selected yard.
        checkAll.setVisibility(woAssets.getValue().size() > 0 && woAssetsRVAdapter.getAssetsInYardCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setCheckedAssetsList(MutableLiveData<ArrayList<WorkOrderActivityAssetAdapterModel>> listLiveData) {
        this.checkedAssetsLiveData = listLiveData;
    }

    public void setSearchStringLiveData(MutableLiveData<String> searchString) {
        this.searchString = searchString;
    }
}
