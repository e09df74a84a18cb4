/*
 * Shared base for the asset inspection list adapters. It holds the context, the item list and the
 * click listener, and it provides the count, the item and id lookup, localized strings and the
 * user's length unit. Subclasses only build the row views and cast items to their own model type.
 */
package nov.tuboscope.truasset.adapters.asset.information;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

import nov.tuboscope.truasset.activities.assetinformation.AssetInformationActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.asset.information.IAssetInspectionItemModel;
import nov.tuboscope.truasset.models.enums.Metrics;

public abstract class AssetInspectionDataBaseListAdapter extends BaseAdapter {

    private static final String tag = AssetInspectionDataBaseListAdapter.class.getSimpleName();

    /**
     * Empty until setItems is called, so getCount starts at 0.
     */
    private List<IAssetInspectionItemModel> items = Collections.emptyList();
    protected final Context context;

    /**
     * Null until setListener is called. Subclasses call it when a row holder is tapped.
     */
    AssetInformationActivity.AssetInspectionDataListener listener;

    public AssetInspectionDataBaseListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IAssetInspectionItemModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id.
        return id;
    }

    public void setItems(List<IAssetInspectionItemModel> items) {
        this.items = items;
    }

    protected String getString(int res_id) {
        return TruApp.getContext().getString(res_id);
    }

    public void setListener(AssetInformationActivity.AssetInspectionDataListener listener) {
        this.listener = listener;
    }

    /**
     * The preference value "Imperial" gives Feet, and any other value gives M.
     */
    protected Metrics getMetricLength(){
        String measurement = TruApp.getPreferences().getMeasurement();
        return measurement.equals("Imperial") ? Metrics.Feet : Metrics.M;
    }

}
