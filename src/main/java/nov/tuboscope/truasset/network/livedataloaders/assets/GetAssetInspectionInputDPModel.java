/*
 * Fixes T to the DP item class so Gson builds the right elements.
 */
package nov.tuboscope.truasset.network.livedataloaders.assets;

import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemDPModel;

public class GetAssetInspectionInputDPModel extends GetAssetInspectionInputModel<AssetInspectionItemDPModel> {

}
