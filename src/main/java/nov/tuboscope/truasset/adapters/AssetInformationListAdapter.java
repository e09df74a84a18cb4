/*
 * Feeds a ListView of asset property label and text pairs in which the first row is a header
 * coloured by the asset's status. Rows come from updateItems, which must run on the main thread
 * and replaces the whole list; until it is called the list is empty. getView picks one of two
 * layouts by position. For the header it looks the asset up by RFID through AssetRepo and asks
 * AssetStatusColorUtil for background and text colours, using AssetsDBQueryService to decide
 * whether the asset needs inspection.
 */
package nov.tuboscope.truasset.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.ThreadPreconditions;
import nov.tuboscope.truasset.db.dbqueryservices.AssetsDBQueryService;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.fragments.OnAssetInformationClickListener;
import nov.tuboscope.truasset.models.assets.AssetInfoProperty;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.utils.AssetStatusColorUtil;

public class AssetInformationListAdapter extends BaseAdapter {


    private static final String tag = AssetInformationListAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Starts as an immutable empty list, so getCount returns 0 before updateItems is called.
     */
    private List<AssetInfoProperty> items = Collections.emptyList();
    OnAssetInformationClickListener editClickListener;
    AssetRepo assetRepo;
    AssetsDBQueryService assetsDBQueryService;


    public AssetInformationListAdapter(Context context, OnAssetInformationClickListener editClickListener) {
        this.context = context;
        this.editClickListener = editClickListener;
        assetRepo = new AssetRepo(context);
        assetsDBQueryService = new AssetsDBQueryService(context);
    }

    public void updateItems(List<AssetInfoProperty> items) {
        // The list is swapped and the view notified only on the main thread; the list reference is
        // kept as passed, not copied.
        ThreadPreconditions.checkOnMainThread();
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AssetInfoProperty getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply the positions.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, header and normal row, so the ListView recycles a convertView only into
        // a row of the same kind; getItemViewType must match the position test used in getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Choosing the layout by position is correct for recycled views only because
            // getItemViewType separates position 0 from every other row.
            if (position == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.asset_information_row_header_holder, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.asset_information_row_holder, parent, false);
            }
        }
        // holder
        TextView tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
        TextView tvText = (TextView) convertView.findViewById(R.id.tv_text);
        ImageView imgStatus = (ImageView) convertView.findViewById(R.id.img_icon_status);
        AssetInfoProperty item = getItem(position);

        if (position == 0) {
            // The header row's AssetInfoProperty carries the RFID used to fetch the full asset for
            // its status colours.
            Asset asset = assetRepo.getItemByRFID(item.getRFID());
            AssetStatusColorUtil colorUtil = new AssetStatusColorUtil(context);
            // The same need-for-inspection result, worked out from the asset's flag and its
            // location, feeds both the background colour and the text colour.
            int bkgColor = colorUtil.getBkgColorByStatus(asset.getStatusCode(), asset.getInspectionDate(), assetsDBQueryService.isNeedForInspection(asset.isNeedInspection(), asset.getLocationId()));
            // The header hides the label and shows the status icon, and other rows reverse this;
            // setting both branches explicitly matters because views are reused.
            tvLabel.setVisibility(View.GONE);
            imgStatus.setVisibility(View.VISIBLE);
            imgStatus.setBackgroundColor(bkgColor);
            tvText.setBackgroundColor(bkgColor);
            tvText.setGravity(Gravity.CENTER);
            tvText.setTextColor(colorUtil.getTextColorByStatus(asset.getStatusCode(), assetsDBQueryService.isNeedForInspection(asset.isNeedInspection(), asset.getLocationId())));
        } else {
            tvLabel.setVisibility(View.VISIBLE);
            imgStatus.setVisibility(View.GONE);
        }
        // binding
        tvLabel.setText(item.Label);
        tvText.setText(item.Text);

        // Setting a listener makes each TextView clickable, so taps on it are handled there, where
        // they do nothing, instead of reaching the row.
        tvLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return convertView;
    }
}
