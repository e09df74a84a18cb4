/*
 * Callback through which each live-data task returns its result to AssetsDataLoader.
 */
package nov.tuboscope.truasset.network.livedataloaders.assets;

import nov.tuboscope.truasset.network.SyncTaskResult;

public interface GetAssetsLiveDataResultListener {
    void loadDataResultReceived(SyncTaskResult result);
}
