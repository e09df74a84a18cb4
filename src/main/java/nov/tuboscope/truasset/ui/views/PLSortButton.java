/*
 * An image button that shows the active sort through a custom drawable state. setSortMethod maps
 * the sorting type to one of three single-attribute state arrays, and onCreateDrawableState merges
 * the chosen array so state selectors can pick a matching image.
 */
package nov.tuboscope.truasset.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.models.enums.packinglist.PLSortingType;

public class PLSortButton extends AppCompatImageButton {

    private static final int[] SORT_BY_PKEY = {R.attr.sort_by_pkey};
    private static final int[] SORT_BY_SERIAL = {R.attr.sort_by_serial};
    private static final int[] SORT_BY_POSITION = {R.attr.sort_by_position};

    /**
     * Holds a reference to one of the three constant arrays; the == checks in
     * onCreateDrawableState compare identity, so only those exact arrays match.
     */
    int[] selectedState = SORT_BY_PKEY;

    public PLSortButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        //by default, the button will be the sort_by_pkey

    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Ask for two more places than the initial constructor drawable state, we need to add 1 right now.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);

        if (selectedState == SORT_BY_PKEY) {
            mergeDrawableStates(drawableState, SORT_BY_PKEY);
        }
        if (selectedState == SORT_BY_SERIAL) {
            mergeDrawableStates(drawableState, SORT_BY_SERIAL);
        }
        if (selectedState == SORT_BY_POSITION) {
            mergeDrawableStates(drawableState, SORT_BY_POSITION);
        }

        return drawableState;
    }

    public void setSortMethod(PLSortingType plSortingType){
        switch (plSortingType){
            case PKEY:
                selectedState = SORT_BY_PKEY;
                break;
            case SERIAL:
                selectedState = SORT_BY_SERIAL;
                break;
            case POSITION:
                selectedState = SORT_BY_POSITION;
                break;
        }

        // A null type throws NullPointerException at the switch; a type matching no case keeps the
        // previous state, which is still reapplied here.
        setImageState(selectedState, true);
    }
}
