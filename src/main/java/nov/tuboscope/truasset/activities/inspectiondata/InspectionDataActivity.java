/*
 * Shows one inspection record on screen. It reads the inspection item and the asset's label/text
 * properties from the launching Intent, fills a header of summary fields, and then adds a detail
 * panel chosen by the item's concrete model type. onCreate sets the layout first, and initViews
 * reads the extras before any view is built. setItemView then picks the matching FrameLayout
 * subclass and attaches it inside the item_view container. Header values other than the date and
 * report number are looked up by label in the asset property list.
 */
package nov.tuboscope.truasset.activities.inspectiondata;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemDCModel;
import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemDPModel;
import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemHWModel;
import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemSUBModel;
import nov.tuboscope.truasset.models.asset.information.IAssetInspectionItemModel;
import nov.tuboscope.truasset.models.assets.AssetInfoProperty;

public class InspectionDataActivity extends GenericRFIDAvailableActivity {
    /**
     * Both item and assetInfo are replaced by Intent extras in populateData, so the empty-list
     * initializer only holds until that call.
     */
    IAssetInspectionItemModel item = null;
    private FrameLayout fvItemView;
    ArrayList<AssetInfoProperty> assetInfo = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because the header TextViews and the item_view
        // container are found by id in it.
        setContentView(R.layout.inspection_data_activity);

        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Must run before setItemView, since both the header and the detail panel read item and
        // assetInfo.
        populateData();

        fvItemView = (FrameLayout) findViewById(R.id.item_view);
        setItemView();
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    private void setItemView() {

        setMainInfo(item);

        FrameLayout view = null;

        // These are independent ifs, not else-if, so if item matched several types the last match
        // would win. If it matches none, view stays null and nothing is added to the container.
        if (item instanceof AssetInspectionItemDPModel) {
            view = new InspectionItemDPFrameLayout(this, (AssetInspectionItemDPModel) item);
        }
        if (item instanceof AssetInspectionItemDCModel) {
            view = new InspectionItemDCFrameLayout(this, (AssetInspectionItemDCModel) item);
        }
        if (item instanceof AssetInspectionItemHWModel) {
            view = new InspectionItemHWFrameLayout(this, (AssetInspectionItemHWModel) item);
        }
        if (item instanceof AssetInspectionItemSUBModel) {
            view = new InspectionItemSUBFrameLayout(this, (AssetInspectionItemSUBModel) item);
        }

        if (view != null) {
            fvItemView.addView(view);
        }
    }

    private void setMainInfo(IAssetInspectionItemModel item) {
        TextView tv_SerialNo = (TextView) findViewById(R.id.tv_SerialNo);
        TextView tv_ReportNo = (TextView) findViewById(R.id.tv_ReportNo);
        TextView tv_Customer = (TextView) findViewById(R.id.tv_Customer);
        TextView tv_PipeType = (TextView) findViewById(R.id.tv_PipeType);
        TextView tv_InspectionDate = (TextView) findViewById(R.id.tv_InspectionDate);
        TextView tv_Location = (TextView) findViewById(R.id.tv_Location);

        // Serial, customer, pipe type and location are looked up with the same localized title
        // string that forms the label, so a value appears only when an asset property's Label
        // equals that text exactly.
        tv_InspectionDate.setText(getString(R.string.asset_title_inspectionDate) + ": " + item.getInspectionDateFormatted());
        tv_SerialNo.setText(getString(R.string.asset_title_serial) + ": " + getAssetProperty(getString(R.string.asset_title_serial)));
        tv_ReportNo.setText(getString(R.string.archive_no) + " " + item.getReportNo());
        tv_PipeType.setText(getString(R.string.asset_title_customer) + ": " + getAssetProperty(getString(R.string.asset_title_customer)));
        tv_Customer.setText(getString(R.string.asset_title_pipeType) + ": " + getAssetProperty(getString(R.string.asset_title_pipeType)));
        tv_Location.setText(getString(R.string.asset_title_location) + ": " + getAssetProperty(getString(R.string.asset_title_location)));
    }

    public Serializable getExtras() {
        return getIntent().getSerializableExtra("INSPECTION_DATA");
    }

    protected void populateData() {
        item = (IAssetInspectionItemModel) getIntent().getSerializableExtra("INSPECTION_DATA");
        assetInfo = (ArrayList<AssetInfoProperty>) getIntent().getSerializableExtra("ASSET_INFO");
    }

    /**
     * Scans in order and returns the Text of the first property whose Label equals key. With no
     * match or an empty list it returns an empty string, so the header shows just the title and
     * colon.
     */
    private String getAssetProperty(String key) {
        for (AssetInfoProperty property : assetInfo) {
            if (property.Label.equals(key))
                return property.Text;
        }
        return "";
    }

}
