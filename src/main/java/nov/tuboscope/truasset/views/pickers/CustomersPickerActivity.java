/*
 * Customer picker that always uses the activity-style spinner item layout, whatever view mode is
 * set.
 */
package nov.tuboscope.truasset.views.pickers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.LayoutRes;

import nov.tuboscope.truasset.R;

public class CustomersPickerActivity extends CustomersPicker {
    public CustomersPickerActivity(Context context) {
        super(context);
    }

    public CustomersPickerActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomersPickerActivity(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called from setupSpinners during construction, so it applies from the first fill.
     */
    @Override
    @LayoutRes
    protected int getSpinnerItemRes() {
        return R.layout.spinner_item_activities;
    }

}
