/*
 * Inventory-screen footer: it inflates its own layout in place of the default one and keeps
 * references to three variable buttons and a transit button for the screen to wire. Buttons 1 and
 * 2 keep the base click routing, so they open settings and ask to log out until the screen sets
 * its own listener on them.
 */
package nov.tuboscope.truasset.views.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import nov.tuboscope.truasset.R;

public class InventoryFooterView extends FooterView implements View.OnClickListener {

    Button btnTransit;
    Button btnVariable3;

    public InventoryFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public InventoryFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InventoryFooterView(Context context) {
        super(context);
    }

    @Override
    protected void inflateView(Context context) {
        View v = inflate(context, R.layout.inventory_footer, null);
        // initView later looks these two ids up again and gives them the base click listener;
        // button 3 and transit get no listener here.
        btnVariable1 = (Button) v.findViewById(R.id.btn_variable_1);
        btnVariable2 = (Button) v.findViewById(R.id.btn_variable_2);
        btnVariable3 = (Button) v.findViewById(R.id.btn_variable_3);
        btnTransit = (Button) v.findViewById(R.id.btn_inventoty_transit);
        addView(v);
    }

    public Button getVariableBtn1() {
        return btnVariable1;
    }

    public Button getVariableBtn2() {
        return btnVariable2;
    }

    public Button getVariableBtn3() {
        return btnVariable3;
    }

    public Button getTransitButton(){
        return btnTransit;
    }
}
