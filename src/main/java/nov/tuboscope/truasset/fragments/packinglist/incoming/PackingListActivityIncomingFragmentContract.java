/*
 * Contract between the incoming packing-list fragment and its presenter: the presenter queries and
 * decides. The view only shows counts and cursors, opens the edit dialog and exposes its host
 * activity.
 */
package nov.tuboscope.truasset.fragments.packinglist.incoming;

import android.database.Cursor;

import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.ui.IBaseAppActivity;
import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;
import nov.tuboscope.truasset.views.packinglist.OnPLFilterChangedListener;

public interface PackingListActivityIncomingFragmentContract {

    interface View{
        void setPLItemsCount(int count);
        void setPLItemsTotalCount(int count);
        void setListViewCursor(Cursor data);
        void swapCursor(Cursor cursor);

        void showAddPLDialog(PackingList plData);

        IBaseAppActivity getActivityInterface();
    }

    /**
     * The presenter is itself an update and filter listener, so broadcasts and filter changes
     * reach it directly.
     */
    interface Presenter extends IUIUpdateListener, OnPLFilterChangedListener{
        void updateView();

        void editPL(long id);
        void revertPL(long id);
        void commitPL(long id);

        void onDestroy();
    }
}
