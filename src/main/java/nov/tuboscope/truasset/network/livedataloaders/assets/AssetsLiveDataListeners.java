/*
 * Callbacks through which AssetsDataLoader hands parsed items to the caller, one for each kind of
 * live asset data.
 */
package nov.tuboscope.truasset.network.livedataloaders.assets;

import java.util.List;

import nov.tuboscope.truasset.models.asset.information.AssetActivityLogModel;
import nov.tuboscope.truasset.models.asset.information.IAssetInspectionItemModel;
import nov.tuboscope.truasset.models.asset.information.PackingListInfoModel;

public interface AssetsLiveDataListeners {
    /**
     * Generic so that each inspection item class can be delivered through the same callback.
     */
    interface GetAssetInspectionDataListener<T extends IAssetInspectionItemModel> {
        void receiveItems(List<T> items);
    }

    interface GetAssetLogsListener {
        void receiveItems(List<AssetActivityLogModel> items);
    }

    interface GetPackingListsForAssetListener {
        void receiveItems(List<PackingListInfoModel> items);
    }
}
