/*
 * Footer for adding assets by hand: it supplies its own layout through the base inflateView hook
 * and exposes the add-assets button for the screen to wire, while the base class still handles the
 * shared buttons and its default variable actions.
 */
package nov.tuboscope.truasset.views.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import nov.tuboscope.truasset.R;

public class AddAssetsManuallyFooterView extends FooterView implements View.OnClickListener {

    Button btnAddAssets;

    public AddAssetsManuallyFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public AddAssetsManuallyFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddAssetsManuallyFooterView(Context context) {
        super(context);
    }

    @Override
    protected void inflateView(Context context) {
        View v = inflate(context, R.layout.add_assets_manually_footer, null);
        // This runs inside the base constructor; the field has no initializer, so the value set
        // here is kept once this class's constructor continues.
        btnAddAssets = (Button) v.findViewById(R.id.btn_add_assets);
        addView(v);
    }

    public Button getAddAssetsBtn(){
        return btnAddAssets;
    }
}
