/*
 * Footer for a packing-list detail screen with add, send and receive buttons. The add button can
 * be hidden from XML through a boolean styled attribute that defaults to true. The two
 * constructors that take attributes read the flag once the base constructor returns, and apply it
 * to the add button only if that button already exists.
 */
package nov.tuboscope.truasset.views.footer.packinglist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.views.footer.FooterView;

public class PackingListDetailFooterView extends FooterView {
    Button btnVariable3;

    boolean isAddBtnVisible = true;

    /**
     * Without an AttributeSet nothing is read, so the add button keeps whatever visibility the
     * layout gives it.
     */
    public PackingListDetailFooterView(Context context) {
        super(context);
    }

    public PackingListDetailFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public PackingListDetailFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PackingListDetailFooterView,
                0, 0);

        try {
            isAddBtnVisible = a.getBoolean(R.styleable.PackingListDetailFooterView_isAddBtnVisible, true);
        } finally {
            a.recycle();
        }

        // The button is null when inflateView has not yet set it; the flag is then stored but not
        // applied here.
        if (btnVariable3 != null) {
            if (isAddBtnVisible)
                btnVariable3.setVisibility(VISIBLE);
            else
                btnVariable3.setVisibility(GONE);
        }
    }

    @Override
    protected void inflateView(Context context) {
        View view = inflate(context, R.layout.packinglist_details_footer, null);

        btnVariable3 = (Button) view.findViewById(R.id.btn_variable_3);


        addView(view);
    }

    public Button getAddBtn() {
        return btnVariable3;
    }

    public Button getSendBtn() {
        return btnVariable1;
    }

    public Button getReceiveBtn() {
        return btnVariable2;
    }
}
