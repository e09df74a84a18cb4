/*
 * Callbacks a host supplies to BaseDropdownPicker: action-button clicks, selection changes,
 * spinner touches, and the id of the view that currently has focus.
 */
package nov.tuboscope.truasset.views.dropdown;

import android.view.MotionEvent;
import android.view.View;

public interface BaseDropdownPickerListener {
    void onActionBtnClick(View v);
    void onItemSelected(View v, int selectedItemId);
    void onSpinnerTouch(View v, MotionEvent event);
    int getCurrentFocusViewId();
}
