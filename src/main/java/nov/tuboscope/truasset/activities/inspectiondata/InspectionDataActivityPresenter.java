/*
 * Holds a contract view and a Context, and reads the inspection item by casting the view's
 * serialized extras to AssetInspectionItemModel.
 */
package nov.tuboscope.truasset.activities.inspectiondata;

import android.content.Context;

import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemModel;

public class InspectionDataActivityPresenter implements InspectionDataActivityContract.Presenter {

    InspectionDataActivityContract.View view;
    Context context;

    public InspectionDataActivityPresenter(InspectionDataActivityContract.View v, Context context) {
        this.view = v;
        this.context = context;
    }

    /**
     * A null extra yields null, and an extra of another type throws ClassCastException.
     */
    protected AssetInspectionItemModel getModel() {
        return (AssetInspectionItemModel) view.getExtras();
    }

    @Override
    public void update() {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void onDestroy() {
    }
}
