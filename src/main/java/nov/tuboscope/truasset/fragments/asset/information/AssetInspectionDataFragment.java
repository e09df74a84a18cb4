/*
 * Lists the inspection records for an asset and opens a detail screen for a tapped record. The
 * constructor's type picks either the SUB adapter or the default one, and receiveItems loads rows
 * into it. A tap builds an intent carrying that record together with the asset properties set
 * earlier through setAssetInfo.
 */
package nov.tuboscope.truasset.fragments.asset.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.assetinformation.AssetInformationActivity;
import nov.tuboscope.truasset.activities.inspectiondata.InspectionDataActivity;
import nov.tuboscope.truasset.adapters.asset.information.AssetInspectionDataBaseListAdapter;
import nov.tuboscope.truasset.adapters.asset.information.AssetInspectionDataListAdapter;
import nov.tuboscope.truasset.adapters.asset.information.AssetInspectionDataSUBListAdapter;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.asset.information.IAssetInspectionItemModel;
import nov.tuboscope.truasset.models.assets.AssetInfoProperty;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.network.livedataloaders.assets.AssetsLiveDataListeners;

public class AssetInspectionDataFragment extends Fragment implements AssetsLiveDataListeners.GetAssetInspectionDataListener<IAssetInspectionItemModel>, AssetInformationActivity.AssetInspectionDataListener {
    private static final String tag = AssetInspectionDataFragment.class.getSimpleName();

    private ListView listView;

    /**
     * Left null by the no-argument constructor and read only when the adapter is first made.
     */
    ItemType itemType;
    AssetInspectionDataBaseListAdapter listAdapter = null;
    /**
     * Starts empty, so a tap before setAssetInfo sends an empty property list.
     */
    private ArrayList<AssetInfoProperty> assetInfo = new ArrayList();

    /**
     * Used when the system recreates the fragment, e.g. on a rotation; it has no type, so it gets
     * the default adapter.
     */
    public AssetInspectionDataFragment() {
        super();
    }

    public AssetInspectionDataFragment(ItemType type) {
        super();
        this.itemType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.asset_inspection_data_fragment, null);
        // The adapter is made once and reused when the view is rebuilt. Received rows therefore
        // survive, and changing itemType later has no effect on it.
        if (listAdapter == null) {
            if (itemType == ItemType.SUB)
                listAdapter = new AssetInspectionDataSUBListAdapter(getContext());
            else
                listAdapter = new AssetInspectionDataListAdapter(getContext());
        }
        // Set on every view creation so that row taps reach onAssetInspectionDataClick.
        listAdapter.setListener(this);
        listView = view.findViewById(R.id.list_asset_information);
        listView.setAdapter(listAdapter);
        return view;
    }

    public void setAssetInfo(ArrayList<AssetInfoProperty> assetInfo) {
        this.assetInfo = assetInfo;
    }

    @Override
    public void receiveItems(List<IAssetInspectionItemModel> items) {
        // Like hasData, this must follow onCreateView, because listAdapter is null until the first
        // view is built.
        listAdapter.setItems(items);
        listAdapter.notifyDataSetChanged();
    }

    public boolean hasData() {
        return listAdapter.getCount() > 0;
    }

    @Override
    public void onAssetInspectionDataClick(IAssetInspectionItemModel inspectionItem) {
        Intent intent = new Intent(TruApp.getContext(), InspectionDataActivity.class);
        // These two keys are the contract with InspectionDataActivity, so renaming one has to be
        // done on both sides.
        intent.putExtra("INSPECTION_DATA", inspectionItem);
        intent.putExtra("ASSET_INFO", this.assetInfo);
        startActivity(intent);
    }
}
