/*
 * Lists the packing lists an asset belongs to. onCreateView builds the list and its adapter,
 * receiveItems swaps in the loaded rows and refreshes, and hasData tells callers whether at least
 * one row is present.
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
import nov.tuboscope.truasset.adapters.asset.information.PaclingListsForAssetListAdapter;
import nov.tuboscope.truasset.models.asset.information.PackingListInfoModel;
import nov.tuboscope.truasset.network.livedataloaders.assets.AssetsLiveDataListeners;

public class AssetPackingListsFragment extends Fragment implements AssetsLiveDataListeners.GetPackingListsForAssetListener {
    private static final String tag = AssetPackingListsFragment.class.getSimpleName();

    private ListView listView;

    PaclingListsForAssetListAdapter listAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.asset_inspection_data_fragment, null);
        // The adapter is created only on the first onCreateView. A rebuilt view reattaches the
        // same adapter and keeps its rows.
        if (listAdapter == null)
            listAdapter = new PaclingListsForAssetListAdapter(getContext());
        listView = view.findViewById(R.id.list_asset_information);
        listView.setAdapter(listAdapter);
        return view;
    }

    @Override
    public void receiveItems(List<PackingListInfoModel> items) {
        // Must follow onCreateView, because listAdapter stays null until then. hasData has the
        // same requirement.
        listAdapter.setItems(items);
        listAdapter.notifyDataSetChanged();
    }

    public boolean hasData() {
        return listAdapter.getCount() > 0;
    }
}
