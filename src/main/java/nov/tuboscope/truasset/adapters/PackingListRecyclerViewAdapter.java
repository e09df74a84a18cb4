/*
 * Binds a list of packing-list models to rows of the packinglist_item layout, filling in key,
 * type, quantity, status, description and shipping date for each. The row holder shows extra
 * sections that depend on the packing-list type: a destination yard, a customer with job number,
 * or a customer, job number and rig. It looks each name up through repositories created once in
 * the constructor from the given context. The revert flag, fixed at construction, decides whether
 * rows offer a revert button or a sync button, and both buttons pass the row's raw id to the click
 * listener.
 */
package nov.tuboscope.truasset.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.packinglist.PackingListModel;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.db.repo.collections.RigRepo;
import nov.tuboscope.truasset.fragments.packinglist.PackingListItemClickListener;
import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.models.updateble.Rig;

public class PackingListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is kept as the same object, not copied, so getItemCount
     * and binding always read the caller's current contents.
     */
    ArrayList<PackingListModel> items;
    private final PackingListItemClickListener listener;

    /**
     * Repositories shared by every holder; binding queries them on each bind to resolve customer,
     * rig and destination yard names.
     */
    CustomerRepo cRepo;
    RigRepo rRepo;
    LocationRepo lcRepo;

    /**
     * Set once at construction; when true every row shows revert and hides sync, whatever the
     * row's sync state.
     */
    private boolean isRevertBtnVisible;

    public PackingListRecyclerViewAdapter(Context context, ArrayList<PackingListModel> items, PackingListItemClickListener listener, boolean isRevertBtnVisible) {
        this.listener = listener;
        this.isRevertBtnVisible = isRevertBtnVisible;
        this.items = items;
        this.cRepo = new CustomerRepo(context);
        this.rRepo = new RigRepo(context);
        this.lcRepo = new LocationRepo(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.packinglist_item, parent, false);
        return new PackingListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PackingListModel packingListModel = items.get(position);
        PackingListItemHolder itemHolder = (PackingListItemHolder) holder;
        itemHolder.setPaclingList(packingListModel);
        // Sync appears only when revert mode is off and the model still needs syncing. With revert
        // off and isMustBeSynced true it is VISIBLE; with revert on it is GONE either way.
        itemHolder.btSync.setVisibility((!isRevertBtnVisible && packingListModel.isMustBeSynced()) ? View.VISIBLE : View.GONE);
        itemHolder.btSync.setOnClickListener((v) -> listener.packingListSyncToServer(packingListModel.getRawId()));
        // The revert listener is attached only in revert mode, the only mode where the button is
        // visible.
        if (isRevertBtnVisible) {
            itemHolder.btnRevert.setVisibility(View.VISIBLE);
            itemHolder.btnRevert.setOnClickListener((v) -> listener.packingListRevertClick(packingListModel.getRawId()));
        } else
            itemHolder.btnRevert.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Non-static so binding can reach the adapter's repositories; customer and rig keep the entity
     * last looked up for this holder.
     */
    public class PackingListItemHolder extends RecyclerView.ViewHolder {
        Button btSync;
        Button btnRevert;
        Customer customer;
        Rig rig;

        public PackingListItemHolder(@NonNull View itemView) {
            super(itemView);
            btSync = itemView.findViewById(R.id.btn_sync);
            btnRevert = itemView.findViewById(R.id.btn_revert);
        }

        /**
         * Every view except the two buttons is looked up with findViewById on each bind rather
         * than cached in the holder.
         */
        public void setPaclingList(PackingListModel packingListModel) {
            // The key line reads key, a dash, the type's string form and a trailing space. Status
            // is a string resource id passed to setText, so its text comes from resources.
            PLType plType = packingListModel.getPackinglistType();
            ((TextView) itemView.findViewById(R.id.tv_packinglistPKey)).setText(String.format("%1$s - %2$s ", packingListModel.getPKey().toString(), plType.toString()));
            ((TextView) itemView.findViewById(R.id.tv_packinglistQTY)).setText("" + packingListModel.getQTY());
            ((TextView) itemView.findViewById(R.id.tv_packinglistStatus)).setText(PLStatus.fromInt(packingListModel.getStatusCode()).getStringResId());
            ((TextView) itemView.findViewById(R.id.tv_packinglistDescription)).setText(packingListModel.getDescription());

            RelativeLayout customerLayout = itemView.findViewById(R.id.rl_packinglistCustomer);
            RelativeLayout rigLayout = itemView.findViewById(R.id.rl_packinglistRig);
            RelativeLayout destinationLayout = itemView.findViewById(R.id.rl_packinglistDestination);


            TextView customerText = itemView.findViewById(R.id.tv_packinglistCustomer);
            TextView rigText = itemView.findViewById(R.id.tv_packinglistRig);
            TextView destinationText = itemView.findViewById(R.id.tv_packinglistDestination);
            TextView poText = itemView.findViewById(R.id.tv_packinglistPO);

            // All three optional sections start hidden so a recycled row last bound to another
            // type does not keep showing them; only the matching type turns its own sections back
            // on.
            customerLayout.setVisibility(View.GONE);
            rigLayout.setVisibility(View.GONE);
            destinationLayout.setVisibility(View.GONE);

            // TRANSIT shows only the destination. The text is cleared first so a null location id
            // or an unknown yard (null name) shows empty rather than a previous row's yard.
            if(plType.equals(PLType.TRANSIT)) {
                destinationLayout.setVisibility(View.VISIBLE);
                destinationText.setText("");
                if(packingListModel.getLocationId() != null) {
                    String destinationYardName = lcRepo.getDestinationYardName(packingListModel.getLocationId());
                    destinationText.setText(destinationYardName == null ? "" : destinationYardName);
                }
            }

            // CUSTOMER shows the customer section and job number but not the rig. The customer
            // text is "name (key)", so a customer named N with key 42 shows "N (42)"; it stays
            // blank when the key is null or no customer is found.
            if (plType.equals(PLType.CUSTOMER)) {
                customerLayout.setVisibility(View.VISIBLE);
                poText.setText(packingListModel.getJobNumber());
                customerText.setText("");
                if (packingListModel.getCustomerPKey() != null) {
                    customer = cRepo.getItemByPKey(
                            Customer.class,
                            packingListModel.getCustomerPKey().intValue());
                    if (customer != null) {
                        customerText.setText(String.format("%1$s (%2$s)",
                                customer.getName(),
                                customer.getPKey()));
                    }
                }
            }
            // RIG shows both customer and rig sections. The customer is resolved exactly as for
            // CUSTOMER, and the rig text is only the rig's name, blank when the id is null or no
            // rig matches.
            if (plType.equals(PLType.RIG)) {
                customerLayout.setVisibility(View.VISIBLE);
                rigLayout.setVisibility(View.VISIBLE);
                poText.setText(packingListModel.getJobNumber());
                customerText.setText("");
                if (packingListModel.getCustomerPKey() != null) {
                    customer = cRepo.getItemByPKey(
                            Customer.class,
                            packingListModel.getCustomerPKey().intValue());
                    if (customer != null) {
                        customerText.setText(String.format("%1$s (%2$s)",
                                customer.getName(),
                                customer.getPKey()));
                    }
                }
                rigText.setText("");
                if (packingListModel.getRigID() != null) {
                    rig = rRepo.getItemByPKey(
                            Rig.class,
                            packingListModel.getRigID().intValue());
                    if (rig != null) {
                        rigText.setText(rig.getName());
                    }
                }
            }
            ((TextView) itemView.findViewById(R.id.tv_packinglistShipment)).setText(packingListModel.getShippingDateFormatted());
            ((ImageButton) itemView.findViewById(R.id.btn_edit)).setVisibility(View.GONE);
        }
    }
}
