/*
 * Footer for the RFID pairing screen: it swaps in its own layout and hands out the two variable
 * buttons as cancel and add. Both variable actions are empty overrides, so those buttons only act
 * once the screen attaches its own listeners.
 */
package nov.tuboscope.truasset.views.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import nov.tuboscope.truasset.R;

public class PairRFIDFooterView extends FooterView implements View.OnClickListener {
    public PairRFIDFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PairRFIDFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PairRFIDFooterView(Context context) {
        super(context);
    }


    @Override
    protected void inflateView(Context context) {
        addView(inflate(context, R.layout.pair_rfid_footer, null));
    }

    public Button getCancelButton(){
        return btnVariable1;
    }
    public Button getAddButton(){
        return btnVariable2;
    }

    @Override
    protected void doVariableTask1() {

    }

    @Override
    protected void doVariableTask2() {

    }
}
