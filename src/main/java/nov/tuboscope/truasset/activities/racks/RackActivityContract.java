package nov.tuboscope.truasset.activities.racks;

import android.database.Cursor;

import nov.tuboscope.truasset.models.filters.RacksFilter;

/**
 * <p>
 * Racks activity contract.
 */

public interface RackActivityContract {
    /**
     * updateView and update both re-query with a filter. onFilterChanged first replaces the filter
     * and then refreshes.
     */
    interface Presenter {
        /**
         * Updates presenter internal state and view
         */
        void updateView();

        /**
         * Update view using previous state
         */
        void update();

        /**
         * Notifies presenter that filter has been changed.
         *
         * @param filter Changed filter to display items by.
         */
        void onFilterChanged(RacksFilter filter);

        /**
         * Call when the view is destroyed. The presenter drops its view reference, so no refresh
         * may follow.
         */
        void onDestroy();
    }

    /**
     * setListViewCursor handles the first load and swapCursor handles later ones. The view takes
     * ownership of each cursor and closes the one it replaces.
     */
    interface View {
        /**
         * Sets new cursor in view
         *
         * @param cursor cursor which contains items to display
         */
        void setListViewCursor(Cursor cursor);

        /**
         * Replaces old cursor with new one and closes old cursor
         *
         * @param cursor new cursor
         */
        void swapCursor(Cursor cursor);

        /**
         * Sets total item count
         *
         * @param count number of items
         */
        void setItemsCount(int count);
    }
}
