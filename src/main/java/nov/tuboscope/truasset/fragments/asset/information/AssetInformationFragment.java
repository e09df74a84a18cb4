/*
 * Shows the stored properties of one asset as labelled rows. setRFID must be called first, because
 * onCreateView fills the label map and then calls update with that RFID. update asks
 * AssetsDBQueryService for the properties, hands the list to the adapter and redraws. getAssetInfo
 * gives callers the most recently loaded list.
 */
package nov.tuboscope.truasset.fragments.asset.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.AssetInformationListAdapter;
import nov.tuboscope.truasset.db.dbqueryservices.AssetsDBQueryService;
import nov.tuboscope.truasset.fragments.OnAssetInformationClickListener;
import nov.tuboscope.truasset.models.assets.AssetInfoProperty;
import nov.tuboscope.truasset.models.enums.AssetTypeInfoProperty;

public class AssetInformationFragment extends Fragment implements OnAssetInformationClickListener {
    private static final String tag = AssetInformationFragment.class.getSimpleName();

    private ListView listView;
    private AssetInformationListAdapter assetInformationAdapter;

    /**
     * Empty until the first update, which reassigns the field to the query's result instead of
     * filling this list.
     */
    private ArrayList<AssetInfoProperty> arrayList = new ArrayList<>();

    /**
     * Maps each property to its display label. The map is passed to the query service, which is
     * why it is filled before update runs.
     */
    Map<AssetTypeInfoProperty, String> propertyLabelName = new HashMap<>();

    public ArrayList<AssetInfoProperty> getAssetInfo() {
        return this.arrayList;
    }

    /**
     * Used only by the update call in onCreateView. update takes its own argument, so changing
     * this field later does not reload anything.
     */
    String rfid;

    public void setRFID(String rfid) {
        this.rfid = rfid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.asset_information_fragment, null);
        // A new adapter is made each time the view is created, so its rows come only from the
        // update call at the end of this method.
        assetInformationAdapter = new AssetInformationListAdapter(getContext(), this);
        listView = view.findViewById(R.id.list_asset_information);
        listView.setAdapter(assetInformationAdapter);

        // getString needs the fragment to be attached, which holds here. A repeated view creation
        // puts the same keys again, so the map overwrites its labels rather than growing.
        propertyLabelName.put(AssetTypeInfoProperty.RFID, getString(R.string.asset_title_rfid));
        propertyLabelName.put(AssetTypeInfoProperty.REPLACED_BY_RFID, getString(R.string.asset_title_replaced_by_rfid));
        propertyLabelName.put(AssetTypeInfoProperty.SERIAL_NO, getString(R.string.asset_title_serial));
        propertyLabelName.put(AssetTypeInfoProperty.EQUIPMENT_TYPE_PKEY, getString(R.string.asset_title_assetType));
        propertyLabelName.put(AssetTypeInfoProperty.PIPE_TYPE_PKEY, getString(R.string.asset_title_pipeType));
        propertyLabelName.put(AssetTypeInfoProperty.INSPECTION_DATE, getString(R.string.asset_title_inspectionDate));
        propertyLabelName.put(AssetTypeInfoProperty.STATUS, getString(R.string.asset_title_status));
        propertyLabelName.put(AssetTypeInfoProperty.CUSTOMER, getString(R.string.asset_title_customer));
        propertyLabelName.put(AssetTypeInfoProperty.COMMENT, getString(R.string.asset_title_comment));
        propertyLabelName.put(AssetTypeInfoProperty.EQUIPMENT_NAME, getString(R.string.asset_title_equipment_name));
        propertyLabelName.put(AssetTypeInfoProperty.RANGE, getString(R.string.asset_title_range));
        propertyLabelName.put(AssetTypeInfoProperty.LOCATION, getString(R.string.asset_title_location));
        propertyLabelName.put(AssetTypeInfoProperty.POSITION, getString(R.string.asset_title_position));
        propertyLabelName.put(AssetTypeInfoProperty.LAYER, getString(R.string.asset_title_layer));
        propertyLabelName.put(AssetTypeInfoProperty.ARCHIVENO, getString(R.string.asset_title_archive_no));
        propertyLabelName.put(AssetTypeInfoProperty.LENGTH, getString(R.string.asset_title_length));
        propertyLabelName.put(AssetTypeInfoProperty.WORKORDERNO, getString(R.string.asset_title_workorder_no));
        propertyLabelName.put(AssetTypeInfoProperty.LOCATION_PATH, getString(R.string.asset_title_location_path));
        // Runs last so that the adapter and every label already exist. If setRFID was never
        // called, rfid is null and is passed to the query as is.
        update(rfid);
        return view;
    }

    @Override
    public void onAssetInformationClick(int position) {
    }

    private ArrayList<AssetInfoProperty> CreateArrayList(String rfid) {
        // Builds a fresh query service on each call, using the current label map.
        return new AssetsDBQueryService(getContext(), propertyLabelName).getAssetsInfo(rfid);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Requires onCreateView to have run, since the adapter is assigned there.
     */
    public void update(String rfid) {
        arrayList = CreateArrayList(rfid);
        assetInformationAdapter.updateItems(arrayList);
        assetInformationAdapter.notifyDataSetChanged();
    }

}
