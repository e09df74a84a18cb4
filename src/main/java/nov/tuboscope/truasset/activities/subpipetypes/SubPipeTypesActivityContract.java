/*
 * Pairs the sub-pipe-type list screen with its presenter. The presenter supplies cursors and
 * counts through View, and the screen reports filter changes or asks for a refresh through
 * Presenter.
 */
package nov.tuboscope.truasset.activities.subpipetypes;

import android.database.Cursor;

import nov.tuboscope.truasset.models.filters.SubPipeTypesFilter;

public interface SubPipeTypesActivityContract {
    interface View {
        void setListViewCursor(Cursor cursor);
        void setItemsCount(int count);
        void swapCursor(Cursor cursor);
    }

    interface Presenter {
        void updateView();
        void onDestroy();
        void onFilterChanged(SubPipeTypesFilter filter);
        void update();
    }
}
