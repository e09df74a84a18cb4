/*
 * Binds the packing lists linked to an asset into reused packinglist_item rows for a ListView, as
 * read-only text. getView first hides the quantity field, the edit and sync buttons and all three
 * location rows. It then shows only the rows that fit the list's type: destination for TRANSIT,
 * customer for CUSTOMER, and customer plus rig for RIG. Data comes in through setItems, which
 * swaps the backing list.
 */
package nov.tuboscope.truasset.adapters.asset.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.asset.information.PackingListInfoModel;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;

public class PaclingListsForAssetListAdapter extends BaseAdapter {
    private static final String tag = PaclingListsForAssetListAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Starts as an empty list, so getCount returns 0 and no row is built until setItems is called.
     */
    private List<PackingListInfoModel> items = Collections.emptyList();

    public PaclingListsForAssetListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PackingListInfoModel getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids are not stable across a new list from setItems.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewParent) {
        // A non-null view is a recycled row, which still has the text and visibility set for an
        // earlier item; every field below is set again for that reason.
        View v = view;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.packinglist_item, viewParent, false);
        }

        final PackingListInfoModel pl = getItem(i);

        //hide QTY view.
        v.findViewById(R.id.rl_packinglistQTY).setVisibility(View.INVISIBLE);
        //hide main layout buttons.
        v.findViewById(R.id.btn_edit).setVisibility(View.GONE);
        // These are hidden on every bind, so this list never offers editing or syncing.
        v.findViewById(R.id.sync_btn_layout).setVisibility(View.GONE);

        TextView codeView = v.findViewById(R.id.tv_packinglistPKey);
        TextView statusView = v.findViewById(R.id.tv_packinglistStatus);

        RelativeLayout customerLayout = v.findViewById(R.id.rl_packinglistCustomer);
        RelativeLayout rigLayout = v.findViewById(R.id.rl_packinglistRig);
        RelativeLayout destinationLayout = v.findViewById(R.id.rl_packinglistDestination);
        TextView customerView = v.findViewById(R.id.tv_packinglistCustomer);
        TextView rigView = v.findViewById(R.id.tv_packinglistRig);
        TextView destinarionView = v.findViewById(R.id.tv_packinglistDestination);

        TextView shipDateView = v.findViewById(R.id.tv_packinglistShipment);
        TextView detailsView = v.findViewById(R.id.tv_packinglistDescription);
        TextView jobNumberView = v.findViewById(R.id.tv_packinglistPO);

        //Hide location pickers.
        customerLayout.setVisibility(View.GONE);
        rigLayout.setVisibility(View.GONE);
        destinationLayout.setVisibility(View.GONE);

        // Joins the key and the type name, for example key 42 of type RIG gives "42 - RIG " with a
        // trailing space.
        codeView.setText(String.format("%1$s - %2$s ", pl.getPKey(), pl.getPackinglistType().toString()));

        statusView.setText(pl.getStatus().getStringResId());

        PLType type = pl.getPackinglistType();

        // The three checks use separate ifs but each matches only one type, so a list of any other
        // type shows none of the location rows.
        if (type.equals(PLType.TRANSIT)) {
            destinationLayout.setVisibility(View.VISIBLE);
            destinarionView.setText(pl.getLocation());
        }
        if (type.equals(PLType.CUSTOMER)) {
            customerLayout.setVisibility(View.VISIBLE);
            customerView.setText(pl.getCustomer());
        }
        if (type.equals(PLType.RIG)) {
            customerLayout.setVisibility(View.VISIBLE);
            rigLayout.setVisibility(View.VISIBLE);
            customerView.setText(pl.getCustomer());
            rigView.setText(pl.getRig());
        }

        // Load Date
        shipDateView.setText(pl.getShippedDateFormatted());

        detailsView.setText(pl.getDescription());

        jobNumberView.setText(pl.getJobNumber());

        return v;
    }

    public void setItems(List<PackingListInfoModel> items) {
        // Keeps the caller's list by reference and does not call notifyDataSetChanged, so the
        // caller must refresh the view after swapping.
        this.items = items;
    }

    /**
     * Resolves strings through the application-wide context from TruApp, not the context passed to
     * the constructor.
     */
    protected String getString(int resId) {
        return TruApp.getContext().getString(resId);
    }
}
