/*
 * Worklist footer: it inflates a layout with extra action buttons, and setWorklistType shows only
 * the ones that fit the worklist kind. Variable buttons 1 and 2 come from the base lookup and keep
 * its settings and logout actions, while the extra buttons get no listener here and reach the
 * screen through getters.
 */
package nov.tuboscope.truasset.views.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.models.enums.worklist.WLType;

public class WLFooterView extends FooterView implements View.OnClickListener {

    Button btnUnbundle;
    Button btnAddManually;
    Button btnVariable3;
    Button btnAddToPL;
    Button btnEditLocation;
    Button btnAddToLengthReport;

    public WLFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public WLFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WLFooterView(Context context) {
        super(context);
    }

    @Override
    protected void inflateView(Context context) {
        View v = inflate(context, R.layout.worklist_footer, null);
        // This runs during the base constructor; these fields have no initializers, so the values
        // set here survive once the subclass constructor continues.
        btnVariable3 = (Button) v.findViewById(R.id.btn_variable_3);
        btnUnbundle = (Button) v.findViewById(R.id.btn_unbundle);
        btnAddManually = (Button) v.findViewById(R.id.btn_add_manually);
        btnAddToPL = (Button) v.findViewById(R.id.btn_add_to_packing_list);
        btnEditLocation = (Button) v.findViewById(R.id.btn_edit_location);
        btnAddToLengthReport = (Button) v.findViewById(R.id.btn_add_to_length_report);
        addView(v);
    }

    public Button getVariableBtn1() {
        return btnVariable1;
    }

    public void setWorklistType(WLType type) {
        // Every switchable button is hidden first, so a repeated call with a new type leaves
        // nothing from the previous type; btnEditLocation is never touched and keeps whatever
        // visibility it already has.
        btnVariable1.setVisibility(GONE);
        btnVariable2.setVisibility(GONE);
        btnVariable3.setVisibility(GONE);
        btnUnbundle.setVisibility(GONE);
        btnAddManually.setVisibility(GONE);
        btnAddToPL.setVisibility(GONE);
        btnAddToLengthReport.setVisibility(GONE);


        // Example: RELOCATE shows only variable button 3, plus the untouched edit-location button;
        // types without a case fall back to buttons 1 and 2, like the sequences. The type must be
        // non-null, since switching on a null enum throws.
        switch (type) {
            case INSPECTION_SEQUENCE:
            case TALLY_SEQUENCE:
                btnVariable1.setVisibility(VISIBLE);
                btnVariable2.setVisibility(VISIBLE);
                break;
            case PACKINGLIST:
                btnAddToPL.setVisibility(VISIBLE);
                break;
            case LENGTH_REPORT:
                btnAddToLengthReport.setVisibility(VISIBLE);
                break;
            case UNBUNDLE:
                btnUnbundle.setVisibility(VISIBLE);
                btnAddManually.setVisibility(VISIBLE);
                break;
            case RELOCATE:
                btnVariable3.setVisibility(VISIBLE);
                break;
            default:
                btnVariable1.setVisibility(VISIBLE);
                btnVariable2.setVisibility(VISIBLE);
                break;
        }

    }

    public Button getVariableBtn2() {
        return btnVariable2;
    }

    public Button getVariableBtn3() {
        return btnVariable3;
    }

    public Button getUnbundleBtn() {
        return btnUnbundle;
    }

    public Button getAddManuallyBtn() {
        return btnAddManually;
    }

    public Button getAddToPLButton() {
        return btnAddToPL;
    }

    public Button getBtnAddToLengthReport(){
        return btnAddToLengthReport;
    }

    public Button getEditLocationButton(){
        return btnEditLocation;
    }


}
