/*
 * Shows a list of relocate worklist entries, each row giving the entry's optional name, a label
 * for its destination type and the name of the destination it resolves to. For each row bound,
 * onBindViewHolder looks up the destination-specific info record by the entry's info id. It then
 * resolves that record's key to a location, rig or customer through the repositories created in
 * the constructor. A revert button, shown or hidden for the whole list, reports the entry's raw id
 * to the listener, tagged with the relocate worklist type.
 */
package nov.tuboscope.truasset.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.db.repo.collections.RigRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToCustomerInfoRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToRigInfoRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToStgProdTransitInfoRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToStorageInfoRepo;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.updateble.Rig;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToCustomerInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToRigInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToStgProdTransitInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToStorageInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;

public class RelocateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Resolve destination keys to locations, rigs and customers while binding; built from the
     * application context, or rebuilt from the caller's context by the second constructor.
     */
    LocationRepo locationRepo;
    RigRepo rigRepo;
    CustomerRepo customerRepo;

    /**
     * One repository per info table; an entry's destination type decides which one is queried with
     * its info id, and staging, production and transit share a single table.
     */
    WLRelocateToRigInfoRepo relocateToRigInfoRepo;
    WLRelocateToCustomerInfoRepo relocateToCustomerInfoRepo;
    WLRelocateToStorageInfoRepo relocateToStorageInfoRepo;
    WLRelocateToStgProdTransitInfoRepo relocateToStgProdTransitInfoRepo;

    /**
     * Applies to every row and is fixed at construction.
     */
    boolean isRevertBtnVisible = false;
    List<WLRelocate> items;
    OnWorklistItemClickListener clickListener;
    /**
     * Destination type to display label, filled once so that binding does no resource lookups.
     */
    LinkedHashMap<WLRelocateToType, String> relocateToStringMap;

    public RelocateAdapter(List<WLRelocate> items, OnWorklistItemClickListener clickListener, boolean isRevertBtnVisible) {
        this.items = items;
        this.clickListener = clickListener;
        this.isRevertBtnVisible = isRevertBtnVisible;

        Context appContext = TruApp.getContext();
        locationRepo = new LocationRepo(appContext);
        rigRepo = new RigRepo(appContext);
        customerRepo = new CustomerRepo(appContext);

        relocateToRigInfoRepo = new WLRelocateToRigInfoRepo(appContext);
        relocateToCustomerInfoRepo = new WLRelocateToCustomerInfoRepo(appContext);
        relocateToStorageInfoRepo = new WLRelocateToStorageInfoRepo(appContext);
        relocateToStgProdTransitInfoRepo = new WLRelocateToStgProdTransitInfoRepo(appContext);

        // The anonymous subclass's initializer block runs these puts at construction; getString
        // here resolves to the adapter's own method because the map has none. Six types are
        // mapped, and any other type would get a null label.
        relocateToStringMap = new LinkedHashMap<WLRelocateToType, String>(){
            {
                put(WLRelocateToType.STAGING, getString(R.string.worklist_relocate_staging));
                put(WLRelocateToType.STORAGE, getString(R.string.worklist_relocate_storage));
                put(WLRelocateToType.PRODUCTION, getString(R.string.worklist_relocate_production));
                put(WLRelocateToType.TRANSIT, getString(R.string.worklist_relocate_transit));
                put(WLRelocateToType.RIG, getString(R.string.worklist_relocate_rig));
                put(WLRelocateToType.CUSTOMER, getString(R.string.worklist_relocate_customer));
            }
        };
    }

    /**
     * Always shows the revert button. The delegated constructor first builds every repository from
     * the application context, then each one is created again from the given context, and that
     * second set is used from then on.
     */
    public RelocateAdapter(Context context, List<WLRelocate> WLRelocates, OnWorklistItemClickListener clickListener) {
        this(WLRelocates, clickListener, true);
        locationRepo = new LocationRepo(context);
        rigRepo = new RigRepo(context);
        customerRepo = new CustomerRepo(context);

        relocateToRigInfoRepo = new WLRelocateToRigInfoRepo(context);
        relocateToCustomerInfoRepo = new WLRelocateToCustomerInfoRepo(context);
        relocateToStorageInfoRepo = new WLRelocateToStorageInfoRepo(context);
        relocateToStgProdTransitInfoRepo = new WLRelocateToStgProdTransitInfoRepo(context);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View adapterLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.relocate_list_item, parent, false);

        return new RelocateViewHolder(adapterLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WLRelocate relocate = items.get(position);
        RelocateViewHolder relocateViewHolder = (RelocateViewHolder) holder;

        //region Name
        if (relocate.getName() != null && !relocate.getName().isEmpty()) {
            // The name row is shown only for a non-null, non-empty name and is hidden otherwise,
            // because a recycled holder may still show a previous entry's name.
            relocateViewHolder.layName.setVisibility(View.VISIBLE);
            relocateViewHolder.tvName.setText(relocate.getName());
        } else {
            relocateViewHolder.layName.setVisibility(View.GONE);
        }
        //endregion

        relocateViewHolder.tvType.setText(relocateToStringMap.get(relocate.getRelocateToType()));

        // Stays null unless the destination lookup finds a record; for example, a rig entry whose
        // rig key matches no row falls through to the placeholder text below.
        String locationName = null;

        // Two-step lookup: the entry's info id selects a row in the type's info table, and that
        // row's key selects the destination record. Staging, transit and production fall through
        // to one case because they share one info table and all point at a location.
        switch (relocate.getRelocateToType()) {
            case STAGING:
            case TRANSIT:
            case PRODUCTION: {
                WLRelocateToStgProdTransitInfo stgProdTransitInfo = relocateToStgProdTransitInfoRepo.getItemByRawId(WLRelocateToStgProdTransitInfo.class,
                        relocate.getRelocateInfoId());

                Location location = locationRepo.getItemByPKey(Location.class, stgProdTransitInfo.getLocationPKey());
                if (location != null) {
                    locationName = location.getDisplayName();
                }
                break;
            }
            // Storage keeps its own info table but still resolves to a location, so the row shows
            // the location's display name.
            case STORAGE: {
                WLRelocateToStorageInfo storageInfo = relocateToStorageInfoRepo.getItemByRawId(WLRelocateToStorageInfo.class,
                        relocate.getRelocateInfoId());

                Location location = locationRepo.getItemByPKey(Location.class, storageInfo.getLocationPKey());
                if (location != null) {
                    locationName = location.getDisplayName();
                }
                break;
            }
            // Rig and customer destinations show the record's name rather than a location display
            // name.
            case RIG: {
                WLRelocateToRigInfo rigInfo = relocateToRigInfoRepo.getItemByRawId(WLRelocateToRigInfo.class,
                        relocate.getRelocateInfoId());

                Rig rig = rigRepo.getItemByPKey(Rig.class, rigInfo.getRigPKey());
                if (rig != null) {
                    locationName = rig.getName();
                }
                break;
            }
            case CUSTOMER: {
                WLRelocateToCustomerInfo customerInfo = relocateToCustomerInfoRepo.getItemByRawId(WLRelocateToCustomerInfo.class,
                        relocate.getRelocateInfoId());

                Customer customer = customerRepo.getItemByPKey(Customer.class, customerInfo.getCustomerPKey());
                if (customer != null) {
                    locationName = customer.getName();
                }
                break;
            }
        }

        // Covers both a missing destination record and a record with an empty name.
        if (locationName == null || locationName.isEmpty()) locationName = "can't find location";
        relocateViewHolder.tvLocation.setText(locationName);

        // Set on every bind because holders are recycled between rows.
        if (isRevertBtnVisible){
            relocateViewHolder.revertBtn.setVisibility(View.VISIBLE);
        } else {
            relocateViewHolder.revertBtn.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind; on click it reads the entry at the bound
        // position and passes that entry's raw id, not the position, to the callback.
        relocateViewHolder.revertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revertItem(items.get(position).getRawId());
            }
        });
    }

    /**
     * Tags the raw id with the relocate worklist type, so a listener shared across worklist
     * adapters can tell which kind of entry to revert.
     */
    private void revertItem(long relocateRawId) {
        clickListener.onWorkListRevertBtnClick(WLType.RELOCATE, relocateRawId);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only sets text and visibility.
     */
    public static class RelocateViewHolder extends RecyclerView.ViewHolder {
        Button revertBtn;
        LinearLayout layName;
        TextView tvName, tvType, tvLocation;

        public RelocateViewHolder(View itemView) {
            super(itemView);

            layName = itemView.findViewById(R.id.lay_name);
            revertBtn = itemView.findViewById(R.id.btn_revert);
            tvName = itemView.findViewById(R.id.tv_worklist_name);
            tvType = itemView.findViewById(R.id.tv_worklist_relocate_type);
            tvLocation = itemView.findViewById(R.id.tv_worklist_location);
        }
    }

    /**
     * Implemented by the host; receives the worklist type and the raw id of the entry whose revert
     * button was pressed.
     */
    public interface OnWorklistItemClickListener {
        void onWorkListRevertBtnClick(WLType type, long rawId);
    }

    //region String from Resource
    protected String getString(int stringId) {
        // Uses the application context, which lets the constructor's label map be filled before
        // any view exists.
        return TruApp.getContext().getString(stringId);
    }
    //endregion
}
