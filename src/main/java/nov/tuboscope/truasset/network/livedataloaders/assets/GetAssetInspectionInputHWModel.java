/*
 * Fixes T to the HW item class so Gson builds the right elements.
 */
package nov.tuboscope.truasset.network.livedataloaders.assets;

import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemHWModel;

public class GetAssetInspectionInputHWModel extends GetAssetInspectionInputModel<AssetInspectionItemHWModel> {

}
