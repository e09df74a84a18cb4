/*
 * Footer for the asset search screen: only the layout differs, and both variable actions are
 * emptied, so those buttons do nothing here while sync, worklog and Bluetooth clicks still go
 * through the base handler.
 */
package nov.tuboscope.truasset.views.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import nov.tuboscope.truasset.R;

public class SeacrhActivityFooterView extends FooterView implements View.OnClickListener {
    public SeacrhActivityFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeacrhActivityFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeacrhActivityFooterView(Context context) {
        super(context);
    }


    @Override
    protected void inflateView(Context context) {
        addView(inflate(context, R.layout.footer_search_asset, null));
    }

    @Override
    protected void doVariableTask1() {

    }

    @Override
    protected void doVariableTask2() {

    }

}
