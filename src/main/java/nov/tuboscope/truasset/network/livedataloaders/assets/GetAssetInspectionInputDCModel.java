/*
 * Fixes T to the DC item class so Gson builds the right elements.
 */
package nov.tuboscope.truasset.network.livedataloaders.assets;

import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemDCModel;

public class GetAssetInspectionInputDCModel extends GetAssetInspectionInputModel<AssetInspectionItemDCModel> {

}
