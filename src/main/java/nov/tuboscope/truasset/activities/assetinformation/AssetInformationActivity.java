package nov.tuboscope.truasset.activities.assetinformation;

import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.models.asset.information.IAssetInspectionItemModel;

public class AssetInformationActivity extends GenericRFIDAvailableActivity {

    public interface AssetInspectionDataListener {
        void onAssetInspectionDataClick(IAssetInspectionItemModel inspectionItem);
    }

    @Override
    public void newRFIDFetched(String rfid) {
        super.newRFIDFetched(rfid);
    }

    @Override
    public void onProgressChanged(int progress) {
    }
}
