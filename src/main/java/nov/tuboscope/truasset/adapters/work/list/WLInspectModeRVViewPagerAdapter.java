/*
 * RecyclerView adapter in which each position is one WLInspectionSequenceItem shown as a
 * WLInspectModePage. The constructor builds five key-to-label lookups once: sub-results read from
 * SubResultRepo, hardbanding conditions, body and tool-joint classifications from
 * DPClassifications, and DCHW classifications. Every page it creates receives the same map
 * instances plus the item type. Binding passes the current filter together with the item, and
 * modifyFilterBy changes that filter and rebinds all pages.
 */
package nov.tuboscope.truasset.adapters.work.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.repo.collections.SubResultRepo;
import nov.tuboscope.truasset.models.enums.DCHWClassifications;
import nov.tuboscope.truasset.models.enums.DPClassifications;
import nov.tuboscope.truasset.models.enums.HardbandingConditions;
import nov.tuboscope.truasset.models.enums.InspectModeFilter;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.SubResult;
import nov.tuboscope.truasset.models.worklist.items.WLInspectionSequenceItem;
import nov.tuboscope.truasset.ui.adapterviewhodler.WLInspectModePage;
import nov.tuboscope.truasset.utils.SparseArrayHelper;

public class WLInspectModeRVViewPagerAdapter extends RecyclerView.Adapter<WLInspectModePage> {

    private List<WLInspectionSequenceItem> wlItems;
    private ItemType itemType;
    /**
     * Each map holds key -1 with an empty label alongside the real options. Keys are enum or
     * database keys, and the values are display strings resolved from the Context at construction.
     */
    private SparseArray<String> subResultsMap = new SparseArray<>();
    private SparseArray<String> hardbandingOptionsMap = new SparseArray<>();
    private SparseArray<String> bodyOptionsMap = new SparseArray<>();
    private SparseArray<String> toolJointOptionsMap = new SparseArray<>();
    private SparseArray<String> classificationOptionsMap = new SparseArray<>();
    /**
     * Starts at ALL. modifyFilterBy replaces it and refreshes every page.
     */
    InspectModeFilter filterBy = InspectModeFilter.ALL;

    public WLInspectModeRVViewPagerAdapter(Context context, List<WLInspectionSequenceItem> wlItems, ItemType itemType) {
        this.wlItems = wlItems;
        this.itemType = itemType;
        SparseArrayHelper.putAll(subResultsMap, createSubResultsOptionsMap(context));
        SparseArrayHelper.putAll(hardbandingOptionsMap, createHardbandigConditionsMap(context));
        // Body options are NA, premium, class 2, class 3 and BR.
        bodyOptionsMap.put(-1, "");
        bodyOptionsMap.put(DPClassifications.NA.getKey(), context.getString(DPClassifications.NA.getResStr()));
        bodyOptionsMap.put(DPClassifications.PREMIUM.getKey(), context.getString(DPClassifications.PREMIUM.getResStr()));
        bodyOptionsMap.put(DPClassifications.CLASS_2.getKey(), context.getString(DPClassifications.CLASS_2.getResStr()));
        bodyOptionsMap.put(DPClassifications.CLASS_3.getKey(), context.getString(DPClassifications.CLASS_3.getResStr()));
        bodyOptionsMap.put(DPClassifications.BR.getKey(), context.getString(DPClassifications.BR.getResStr()));
        // Tool-joint options are a subset of the body options, without NA and without class 3.
        toolJointOptionsMap.put(-1, "");
        toolJointOptionsMap.put(DPClassifications.PREMIUM.getKey(), context.getString(DPClassifications.PREMIUM.getResStr()));
        toolJointOptionsMap.put(DPClassifications.CLASS_2.getKey(), context.getString(DPClassifications.CLASS_2.getResStr()));
        toolJointOptionsMap.put(DPClassifications.BR.getKey(), context.getString(DPClassifications.BR.getResStr()));
        // Classification options cover only premium and scrap from DCHWClassifications.
        classificationOptionsMap.put(-1, "");
        classificationOptionsMap.put(DCHWClassifications.PREMIUM.getKey(), context.getString(DCHWClassifications.PREMIUM.getResStr()));
        classificationOptionsMap.put(DCHWClassifications.SCRAP.getKey(), context.getString(DCHWClassifications.SCRAP.getResStr()));
    }

    private SparseArray<String> createSubResultsOptionsMap(Context context) {
        SparseArray<String> options = new SparseArray<>();
        options.put(-1, "");
        // Reads every SubResult row from the database each time an adapter is constructed, keyed
        // by its pKey. A later row with the same key replaces the earlier label.
        List<SubResult> ar = new SubResultRepo(context).getAllItems(SubResult.class);
        for (SubResult subResult: ar) {
            options.put(subResult.getPKey(), subResult.getName());
        }
        return options;
    }

    /**
     * Holds seven HardbandingConditions entries plus the blank -1 entry, with each label taken
     * from the constant's string resource.
     */
    private SparseArray<String> createHardbandigConditionsMap(Context context) {
        SparseArray<String> options = new SparseArray<>();
        options.put(-1, "");
        options.put(HardbandingConditions.NONE.getKey(), context.getString(HardbandingConditions.NONE.getStrRes()));
        options.put(HardbandingConditions.FLUSH.getKey(), context.getString(HardbandingConditions.FLUSH.getStrRes()));
        options.put(HardbandingConditions.RAISED.getKey(), context.getString(HardbandingConditions.RAISED.getStrRes()));
        options.put(HardbandingConditions.DAMAGED.getKey(), context.getString(HardbandingConditions.DAMAGED.getStrRes()));
        options.put(HardbandingConditions.WORN.getKey(), context.getString(HardbandingConditions.WORN.getStrRes()));
        options.put(HardbandingConditions.F_EW.getKey(), context.getString(HardbandingConditions.F_EW.getStrRes()));
        options.put(HardbandingConditions.FLUS_HOK.getKey(), context.getString(HardbandingConditions.FLUS_HOK.getStrRes()));
        return options;
    }

    public void modifyFilterBy(InspectModeFilter filter) {
        this.filterBy = filter;
        // Signals a full data-set change because the filter affects every bound page, not one
        // position.
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public WLInspectModePage onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.worklist_inspect_mode_fragment,
                parent, false);
        // Pages share the adapter's maps rather than building their own, so the lookups are built
        // once per adapter.
        return new WLInspectModePage(view, subResultsMap, hardbandingOptionsMap, bodyOptionsMap,
                toolJointOptionsMap, classificationOptionsMap, itemType);
    }

    @Override
    public void onBindViewHolder(@NonNull WLInspectModePage holder, int position) {
        // Rebinding with the current filter is what applies a changed filter to pages already on
        // screen.
        holder.bindView(filterBy, wlItems.get(position));
    }

    @Override
    public int getItemCount() {
        return wlItems.size();
    }
}
