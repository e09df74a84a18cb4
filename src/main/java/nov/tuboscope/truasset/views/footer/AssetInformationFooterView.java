/*
 * Footer for the asset information screen; only the layout is its own, and the base class finds
 * and wires the shared buttons in it as usual.
 */
package nov.tuboscope.truasset.views.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import nov.tuboscope.truasset.R;

public class AssetInformationFooterView extends FooterView implements View.OnClickListener {


    public AssetInformationFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AssetInformationFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssetInformationFooterView(Context context) {
        super(context);
    }

    @Override
    protected void inflateView(Context context) {
        addView(inflate(context, R.layout.asset_info_footer, null));
    }

    /**
     * This is btn_variable_2 from this layout; because doVariableTask2 is empty below, a click
     * does nothing until the screen sets its own listener on it.
     */
    public Button getReplaceRFIDButton() {
        return btnVariable2;
    }

    @Override
    protected void doVariableTask1() {

    }

    @Override
    protected void doVariableTask2() {

    }


}
