/*
 * RecyclerView adapter that shows repair items, using one layout and view holder per repair type.
 * getItemViewType returns the item's repair-type key. onCreateViewHolder maps that key back to a
 * layout, and onBindViewHolder casts both the item and the holder to the matching subclasses
 * before filling their texts. After the per-type fields, every row gets the same handling: revert
 * and add button visibility, plus click handlers that pass the row's RepairItem to the
 * OnRepairItemClickListener. Coating rows can also show a checkbox whose state is written back
 * into the row's model.
 */
package nov.tuboscope.truasset.adapters.repair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.repair.viewholders.RepairItemViewHolder;
import nov.tuboscope.truasset.adapters.repair.viewholders.RepairItemViewHolderBent;
import nov.tuboscope.truasset.adapters.repair.viewholders.RepairItemViewHolderCoating;
import nov.tuboscope.truasset.adapters.repair.viewholders.RepairItemViewHolderEW;
import nov.tuboscope.truasset.adapters.repair.viewholders.RepairItemViewHolderHB;
import nov.tuboscope.truasset.adapters.repair.viewholders.RepairItemViewHolderWS;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.CoatingTypeRepo;
import nov.tuboscope.truasset.fragments.OnRepairItemClickListener;
import nov.tuboscope.truasset.models.enums.service.HardbandingConditions;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.models.repair.RepairItem;
import nov.tuboscope.truasset.models.repair.RepairItemBent;
import nov.tuboscope.truasset.models.repair.RepairItemCoating;
import nov.tuboscope.truasset.models.repair.RepairItemEW;
import nov.tuboscope.truasset.models.repair.RepairItemHB;
import nov.tuboscope.truasset.models.repair.RepairItemWorkshop;
import nov.tuboscope.truasset.models.updateble.CoatingType;

public class RepairItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<RepairItemAdapterModel> items;
    private Context context;
    private boolean isRevertBtnVisible;
    private boolean showselectCheckBox;
    private OnRepairItemClickListener clickListener;
    /**
     * Used only by COATING rows to turn the applied coating type id into a name.
     */
    private CoatingTypeRepo ctRepo = new CoatingTypeRepo(this.context);

    /**
     * Defaults to a visible revert button and no selection checkbox.
     */
    public RepairItemsAdapter(Context context, List<RepairItemAdapterModel> items, OnRepairItemClickListener clickListener) {
        this(context, items, clickListener, true);
    }

    /**
     * Defaults to no selection checkbox.
     */
    public RepairItemsAdapter(Context context, List<RepairItemAdapterModel> items, OnRepairItemClickListener clickListener, boolean isRevertBtnVisible) {
        this(context, items, clickListener, isRevertBtnVisible, false);
    }

    public RepairItemsAdapter(Context context, List<RepairItemAdapterModel> items, OnRepairItemClickListener clickListener, boolean isRevertBtnVisible, boolean showselectCheckBox) {
        this.items = items;
        this.clickListener = clickListener;
        this.isRevertBtnVisible = isRevertBtnVisible;
        this.showselectCheckBox = showselectCheckBox;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the key produced by getItemViewType, so each repair type gets its own layout
        // and holder class.
        RepairType repairType = RepairType.fromInt(viewType);
        switch (repairType) {
            case HARDBANDING:
                View hbView = LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_item_hb, parent, false);
                return new RepairItemViewHolderHB(hbView);
            case WORKSHOP:
                View wsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_item_ws, parent, false);
                return new RepairItemViewHolderWS(wsView);
            case COATING:
                View coatingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_item_coating, parent, false);
                return new RepairItemViewHolderCoating(coatingView);
            case BENT:
                View bentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_item_bent, parent, false);
                return new RepairItemViewHolderBent(bentView);
            case ELECTRONIC_DAMAGE:
                View ewView = LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_item_ew, parent, false);
                return new RepairItemViewHolderEW(ewView);
            default:
                break;
        }
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        RepairItemAdapterModel adapterModel = items.get(position);
        RepairItem basicRepairItem = adapterModel.getRepairItem();
        // The holder's own view type is used so that the cast below matches the class created in
        // onCreateViewHolder for that type.
        RepairType repairType = RepairType.fromInt(holder.getItemViewType());
        switch (repairType) {
            case HARDBANDING:
                // The cast requires that an item reporting HARDBANDING is really a RepairItemHB.
                // The same holds for each case below.
                RepairItemHB repairItemHB = (RepairItemHB) basicRepairItem;
                // Condition codes for pin and box are turned into display text through
                // HardbandingConditions.
                String pinHbValue = HardbandingConditions.fromKey(repairItemHB.getPinHBCondCode()).getValue();
                String boxHbValue = HardbandingConditions.fromKey(repairItemHB.getBoxHBCondCode()).getValue();
                RepairItemViewHolderHB holderHB = (RepairItemViewHolderHB) holder;
                holderHB.getTvLocation().setText(getString(R.string.location) + " " + repairItemHB.getLocationInfo());
                holderHB.getTvSerialNo().setText(getString(R.string.serial_no) + " " + repairItemHB.getSerialNo2());
                holderHB.getTvOrderNo().setText(getString(R.string.archive_no) + " " + items.get(position).getArchiveOrderNo());
                holderHB.getTvWoNo().setText(getString(R.string.repai_items_activity_wo) + " " + items.get(position).getWoNo());
                holderHB.getTvPinHB().setText(getString(R.string.repai_item_pin_hb) + " " + pinHbValue);
                holderHB.getTvBoxHB().setText(getString(R.string.repai_item_box_hb) + " " + boxHbValue);
                break;
            case WORKSHOP:
                RepairItemWorkshop repairItemWS = (RepairItemWorkshop) basicRepairItem;
                RepairItemViewHolderWS holderWS = ((RepairItemViewHolderWS) holder);
                holderWS.getTvLocation().setText(getString(R.string.location) + " " + repairItemWS.getLocationInfo());
                holderWS.getTvSerialNo().setText(getString(R.string.serial_no) + " " + repairItemWS.getSerialNo2());
                holderWS.getTvOrderNo().setText(getString(R.string.archive_no) + " " + items.get(position).getArchiveOrderNo());
                holderWS.getTvWoNo().setText(getString(R.string.repai_items_activity_wo) + " " + items.get(position).getWoNo());
                holderWS.getTvPinResult().setText(getString(R.string.repai_item_pin_result) + " " + repairItemWS.getPinResult());
                holderWS.getTvBoxResult().setText(getString(R.string.repai_item_box_result) + " " + repairItemWS.getBoxResult());
                // Only workshop rows show the pipe type text taken from the adapter model.
                holderWS.getTvPipeType().setText(items.get(position).getPipeType());

                break;
            case COATING:
                RepairItemCoating repairItemCoating = (RepairItemCoating)basicRepairItem;
                RepairItemViewHolderCoating holderCoating = (RepairItemViewHolderCoating) holder;
                holderCoating.getTvLocation().setText(getString(R.string.location) + " " + repairItemCoating.getLocationInfo());
                holderCoating.getTvSerialNo().setText(getString(R.string.serial_no) + " " + repairItemCoating.getSerialNo2());
                holderCoating.getTvOrderNo().setText(getString(R.string.archive_no) + " " + items.get(position).getArchiveOrderNo());
                holderCoating.getTvWoNo().setText(getString(R.string.repai_items_activity_wo) + " " + items.get(position).getWoNo());
                if (repairItemCoating.isCoatingApplied()){
                    holderCoating.getTvIsCoatingApplied().setText(getString(R.string.repai_item_coating_applied)+" True");
                }
                else{
                    holderCoating.getTvIsCoatingApplied().setText(getString(R.string.repai_item_coating_applied)+"False");

                }
                // When the flag is off, the checkbox is not touched and keeps the visibility set
                // in its layout.
                if (showselectCheckBox) {
                    holderCoating.getChkSelected().setVisibility(View.VISIBLE);

                    // The old listener is removed before setChecked. Otherwise a recycled holder's
                    // listener, bound to an earlier row's model, would fire and change that row's
                    // selection and call repairItemSelected by mistake.
                    holderCoating.getChkSelected().setOnCheckedChangeListener(null);
                    holderCoating.getChkSelected().setChecked(adapterModel.isSelected());
                    holderCoating.getChkSelected().setOnCheckedChangeListener((buttonView, isChecked) -> {
                        // Storing the state in the model lets it be restored by the setChecked
                        // call above when the view is rebound.
                        adapterModel.setSelected(isChecked);
                        clickListener.repairItemSelected();
                    });
                }
                // The coating type text is cleared when there is no id or the repo finds no match,
                // so a recycled view never keeps an old name.
                if (repairItemCoating.getCoatingTypeAppliedId() != null){
                    CoatingType coatingType = ctRepo.getItemByPKey(CoatingType.class, repairItemCoating.getCoatingTypeAppliedId());
                    if (coatingType != null) {
                        holderCoating.getTvCoatingType().setText(getString(R.string.repai_item_coating_type) + coatingType.getName());
                    } else {
                        holderCoating.getTvCoatingType().setText("");
                    }
                }
                else{
                    holderCoating.getTvCoatingType().setText("");
                }
                break;
            case BENT:
                RepairItemBent repairItemBent = (RepairItemBent)basicRepairItem;
                RepairItemViewHolderBent holderBent = (RepairItemViewHolderBent)holder;
                holderBent.getTvLocation().setText(getString(R.string.location) + " " + repairItemBent.getLocationInfo());
                holderBent.getTvSerialNo().setText(getString(R.string.serial_no) + repairItemBent.getSerialNo2());
                holderBent.getTvOrderNo().setText(getString(R.string.archive_no) + " " + items.get(position).getArchiveOrderNo());
                holderBent.getTvWoNo().setText(getString(R.string.repai_items_activity_wo) + " " + items.get(position).getWoNo());
                break;
            case ELECTRONIC_DAMAGE:
                RepairItemEW repairItemEW = (RepairItemEW)basicRepairItem;
                RepairItemViewHolderEW holderEW = (RepairItemViewHolderEW)holder;
                holderEW.getTvLocation().setText(getString(R.string.location) + " " + repairItemEW.getLocationInfo());
                holderEW.getTvSerialNo().setText(getString(R.string.serial_no) + repairItemEW.getSerialNo2());
                holderEW.getTvOrderNo().setText(getString(R.string.archive_no) + " " + items.get(position).getArchiveOrderNo());
                holderEW.getTvWoNo().setText(getString(R.string.repai_items_activity_wo) + " " + items.get(position).getWoNo());
                break;
            default:
                break;
        }


        // The lambda captures the bind-time position and reads the item from the list when the
        // click happens.
        holder.itemView.setOnClickListener(view -> clickListener.repairItemClick(items.get(position).getRepairItem()));

        // Both branches cast to RepairItemViewHolder, so every holder class must extend it. With
        // revert visible, add is always hidden. Otherwise add is shown only for items not already
        // in work.
        if (isRevertBtnVisible) {
            ((RepairItemViewHolder) holder).getBtnRevert().setVisibility(View.VISIBLE);
            ((RepairItemViewHolder) holder).getBtnAdd().setVisibility(View.GONE);
        } else {
            ((RepairItemViewHolder) holder).getBtnRevert().setVisibility(View.GONE);
            if(adapterModel.isInWork()){
                ((RepairItemViewHolder) holder).getBtnAdd().setVisibility(View.GONE);
            }else{
                ((RepairItemViewHolder) holder).getBtnAdd().setVisibility(View.VISIBLE);
            }

        }

        ((RepairItemViewHolder) holder).getBtnRevert().setOnClickListener(view -> {
            // Sends the row's RepairItem, not its position, to the listener.
            clickListener.repairItemRevertBtnClick(items.get(position).getRepairItem());
        });

        ((RepairItemViewHolder) holder).getBtnAdd().setOnClickListener(view -> {
            // Asks the listener to move this row's item into work. The button is only visible when
            // revert is hidden and the item is not in work.
            clickListener.repairItemAddToInWorkBtnClick(items.get(position).getRepairItem());
        });
    }


    /**
     * Strings are resolved through the application context from TruApp, not the adapter's context
     * field.
     */
    protected String getString(int resId) {
        return TruApp.getContext().getString(resId);
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry gives view type 0, which onCreateViewHolder passes to RepairType.fromInt.
        if (items.get(position) != null) {
            return items.get(position).getRepairItem().getRepairType().getKey();
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only delegates to the superclass.
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
