/*
 * Fills a list view from a packing-list cursor: for each row, the cursor's current position
 * becomes a PackingListModel whose fields are written into the packinglist_item layout. Which
 * sections show depends on the list type (transit, customer, rig), and which action buttons show
 * depends on the sync flag and the worklist id. Every click handler, whether edit, add assets,
 * revert, sync or the whole row, calls the one OnPackinglistClickListener with the clicked view
 * and the row's rawId.
 */
package nov.tuboscope.truasset.adapters.packinglist;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.fragments.OnPackinglistClickListener;
import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;

public class PLListAdapter extends CursorAdapter {


    OnPackinglistClickListener packinglistClickListener;
    public PLListAdapter(Context context, Cursor c, OnPackinglistClickListener packinglistClickListener) {
        // FLAG_AUTO_REQUERY makes CursorAdapter requery its cursor when the content changes, so
        // rows refresh without a new cursor.
        super(context, c, FLAG_AUTO_REQUERY);
        this.packinglistClickListener = packinglistClickListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.packinglist_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // A new model is built from the cursor's current row on each bind; the click lambdas below
        // capture it, so each click carries this row's rawId.
        PackingListModel model = new PackingListModel(cursor);
        PLType type = model.getPackinglistType();

        ((TextView) view.findViewById(R.id.tv_packinglistPKey)).setText(String.format("%1$s - %2$s ", model.getPKey().toString(), type.toString()));
        ((TextView) view.findViewById(R.id.tv_packinglistQTY)).setText(model.getQTY() + "");
        ((TextView) view.findViewById(R.id.tv_packinglistStatus)).setText(PLStatus.fromInt(model.getStatusCode()).getStringResId());
        ((TextView) view.findViewById(R.id.tv_packinglistDescription)).setText(model.getDescription());

        //VISIBILITY
        RelativeLayout customer = view.findViewById(R.id.rl_packinglistCustomer);
        RelativeLayout rigLayout = view.findViewById(R.id.rl_packinglistRig);
        RelativeLayout destinationLayout = view.findViewById(R.id.rl_packinglistDestination);

        TextView customerText = view.findViewById(R.id.tv_packinglistCustomer);
        TextView rigText = view.findViewById(R.id.tv_packinglistRig);
        TextView destination = view.findViewById(R.id.tv_packinglistDestination);
        ((TextView) view.findViewById(R.id.tv_packinglistPO)).setText(model.getJobNumber());

        // Row views are reused, so every optional section is hidden first and only the ones that
        // fit this list's type are shown again below.
        customer.setVisibility(View.GONE);
        rigLayout.setVisibility(View.GONE);
        destinationLayout.setVisibility(View.GONE);
        view.findViewById(R.id.rl_packinglistQTY_Remaining).setVisibility(View.GONE);

        // Transit lists show a destination, left blank when there is no location id.
        if (type.equals(PLType.TRANSIT)) {
            destinationLayout.setVisibility(View.VISIBLE);
            if (model.getLocationId() != null) {
                destination.setText(model.getLocationName());
            } else {
                destination.setText("");
            }

            // The remaining-items count shows only when the list's status is SENT.
            if (model.getPackingListStatus() == PLStatus.SENT) {
                view.findViewById(R.id.rl_packinglistQTY_Remaining).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv_packinglistQTY_Remaining)).setText(model.getCountItemsRemaining() + "");
            }
        }
        // Customer lists show "name (key)", e.g. key 42 gives the name followed by " (42)"; the
        // text is cleared first and stays blank when the key is null.
        if (type.equals(PLType.CUSTOMER)) {
            customer.setVisibility(View.VISIBLE);
            customerText.setText("");

            if (model.getCustomerPKey() != null) {
                customerText.setText(String.format("%1$s (%2$s)", model.getCustomerName(), model.getCustomerPKey()));
            }
        }
        // Rig lists show both the customer and the rig name; each is cleared first so a reused row
        // never keeps an old value.
        if (type.equals(PLType.RIG)) {
            customer.setVisibility(View.VISIBLE);
            rigLayout.setVisibility(View.VISIBLE);
            customerText.setText("");

            if (model.getCustomerPKey() != null) {
                customerText.setText(String.format("%1$s (%2$s)", model.getCustomerName(), model.getCustomerPKey()));
            }

            rigText.setText("");
            if (model.getRigID() != null) {
                rigText.setText(model.getRigName());
            }

        }

        ((TextView) view.findViewById(R.id.tv_packinglistShipment)).setText(model.getShippingDateFormatted());
        ((ImageButton) view.findViewById(R.id.btn_edit)).setOnClickListener(v->{
            packinglistClickListener.onClickedItem(v, model.getRawId());
        });

        Button revert = view.findViewById(R.id.btn_revert);
        Button sync = view.findViewById(R.id.btn_sync);
        Button btn_add_assets = view.findViewById(R.id.btn_add_assets);

        // The three branches exclude each other. A list with a positive worklist id that must
        // still sync shows only add assets. One that must sync with no worklist shows revert and
        // sync. Any other list shows no action button.
        if(model.getWorklistID() > 0 && model.isMustBeSynced()){
            btn_add_assets.setVisibility(View.VISIBLE);
            btn_add_assets.setOnClickListener(v->{
                packinglistClickListener.onClickedItem(v, model.getRawId());
            });
            revert.setVisibility(View.GONE);
            sync.setVisibility(View.GONE);
        }else if(model.isMustBeSynced()){
            revert.setVisibility(View.VISIBLE);
            sync.setVisibility(View.VISIBLE);
            btn_add_assets.setVisibility(View.GONE);
            revert.setOnClickListener(v->{
                packinglistClickListener.onClickedItem(v, model.getRawId());
            });

            sync.setOnClickListener(v->{
                packinglistClickListener.onClickedItem(v, model.getRawId());
            });
        }else{
            revert.setVisibility(View.GONE);
            sync.setVisibility(View.GONE);
            btn_add_assets.setVisibility(View.GONE);
        }



        // The whole row also reports clicks, passing the row view instead of a button.
        View all = view.findViewById(R.id.table_);
        all.setOnClickListener(v -> {
            packinglistClickListener.onClickedItem(all, model.getRawId());
        });
    }

}
