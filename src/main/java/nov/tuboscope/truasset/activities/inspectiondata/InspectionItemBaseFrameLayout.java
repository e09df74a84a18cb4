/*
 * Base panel for one inspection item. It inflates a subclass-chosen layout into itself and fills
 * the fields every item type shares, converting stored millimetre and metre values to the unit set
 * in the app preferences. The constructor calls createView and then initView, so subclasses
 * override initView, call super first, and then fill their own fields from getItem.
 */
package nov.tuboscope.truasset.activities.inspectiondata;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.MeasurementsHelper;
import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemModel;
import nov.tuboscope.truasset.models.enums.Metrics;
import nov.tuboscope.truasset.models.enums.service.HardbandingConditions;

public abstract class InspectionItemBaseFrameLayout extends FrameLayout {
    protected AssetInspectionItemModel item;
    View view;

    public InspectionItemBaseFrameLayout(Context context, AssetInspectionItemModel item) {
        super(context);
        this.item = item;
        // createView must come before initView, which reads the inflated view. initView runs
        // inside this constructor, so a subclass override executes before that subclass's own
        // field initializers.
        createView();
        initView();
    }

    public AssetInspectionItemModel getItem() {
        return item;
    }

    protected void createView() {
        // Inflated with no parent and then added as this frame's child. The reference is kept so
        // initView can search it by id.
        addView(view = inflate(getContext(), getViewId(), null));
    }

    protected View getView() {
        return view;
    }

    protected Metrics getMetricValues() {
        // Only the exact string "Imperial" selects inches; any other preference value falls back
        // to millimetres.
        return TruApp.getPreferences().getMeasurement().equals("Imperial") ? Metrics.Inch : Metrics.MM;
    }

    protected Metrics getMetricLength() {
        // The same rule applies to lengths: "Imperial" gives feet, and anything else gives metres.
        return TruApp.getPreferences().getMeasurement().equals("Imperial") ? Metrics.Feet : Metrics.M;
    }

    protected void initView() {

        View view = getView();
        Metrics metric = getMetricValues();
        Metrics metricLength = getMetricLength();

        // The inflated layout must contain every id below. A missing one makes findViewById return
        // null, and the setText call then throws.
        TextView tv_PinResult = (TextView) view.findViewById(R.id.tv_PinResult);
        TextView tv_BoxResult = (TextView) view.findViewById(R.id.tv_BoxResult);
        TextView tv_PinOD = (TextView) view.findViewById(R.id.tv_PinOD);
        TextView tv_BoxOD = (TextView) view.findViewById(R.id.tv_BoxOD);
        TextView tv_PinTS = (TextView) view.findViewById(R.id.tv_PinTS);
        TextView tv_BoxTS = (TextView) view.findViewById(R.id.tv_BoxTS);
        TextView tv_HBPin = (TextView) view.findViewById(R.id.tv_HBPin);
        TextView tv_HBBox = (TextView) view.findViewById(R.id.tv_HBBox);
        TextView tv_Len = (TextView) view.findViewById(R.id.tv_Len);
        TextView tv_Remarks = (TextView) view.findViewById(R.id.tv_Remarks);

        tv_PinResult.setText(item.getPinResult());
        tv_BoxResult.setText(item.getBoxResult());
        tv_PinOD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getPinOD(), Metrics.MM, metric));
        tv_BoxOD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBoxOD(), Metrics.MM, metric));
        tv_PinTS.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getPinTongSpace(), Metrics.MM, metric));
        tv_BoxTS.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBoxTongSpace(), Metrics.MM, metric));
        // Hardbanding result codes are mapped through HardbandingConditions to display text rather
        // than shown raw.
        String hbpin = HardbandingConditions.fromKey(item.getPinHardbandingResultCode()).getValue();
        String hbbox = HardbandingConditions.fromKey(item.getBoxHardbandingResultCode()).getValue();
        tv_HBPin.setText(hbpin);
        tv_HBBox.setText(hbbox);
        // Length is stored in metres and uses the length unit, so Imperial shows feet rather than
        // the inches used for diameters.
        tv_Len.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getLength(), Metrics.M, metricLength));
        tv_Remarks.setText(item.getRemarks());
    }

    protected String getString(int resId) {
        // Uses the application context, so the string lookup does not depend on the context passed
        // to the constructor.
        return TruApp.getContext().getString(resId);
    }

    protected abstract int getViewId();

}
