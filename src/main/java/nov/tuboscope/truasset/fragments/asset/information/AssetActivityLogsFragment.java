/*
 * Shows an asset's activity log entries in a list. onCreateView builds the list view, and rows
 * arrive later through receiveItems, which replaces the adapter's items and redraws. hasData
 * reports whether any rows are loaded.
 */
package nov.tuboscope.truasset.fragments.asset.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.asset.information.AssetActivityLogsListAdapter;
import nov.tuboscope.truasset.models.asset.information.AssetActivityLogModel;
import nov.tuboscope.truasset.network.livedataloaders.assets.AssetsLiveDataListeners;

public class AssetActivityLogsFragment extends Fragment implements AssetsLiveDataListeners.GetAssetLogsListener {
    private static final String tag = AssetInspectionDataFragment.class.getSimpleName();

    private ListView listView;

    AssetActivityLogsListAdapter listAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.asset_inspection_data_fragment, null);
        // The adapter is created only once and kept when the view is rebuilt, so rows already
        // received survive a view recreation.
        if (listAdapter == null)
            listAdapter = new AssetActivityLogsListAdapter(getContext());
        listView = view.findViewById(R.id.list_asset_information);
        listView.setAdapter(listAdapter);
        return view;
    }

    @Override
    public void receiveItems(List<AssetActivityLogModel> items) {
        // Must run after onCreateView, since listAdapter is null until then. hasData has the same
        // precondition.
        listAdapter.setItems(items);
        listAdapter.notifyDataSetChanged();
    }

    public boolean hasData() {
        return listAdapter.getCount() > 0;
    }
}
