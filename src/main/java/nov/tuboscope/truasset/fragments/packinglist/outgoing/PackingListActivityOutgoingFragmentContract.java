/*
 * Defines the two sides of the outgoing packing list screen. View holds what the presenter calls
 * to push cursors, counts and the edit dialog. Presenter holds what the fragment calls on
 * lifecycle events, row buttons and filter changes.
 */
package nov.tuboscope.truasset.fragments.packinglist.outgoing;

import android.database.Cursor;

import nov.tuboscope.truasset.models.filters.PackinglistFilter;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.ui.IBaseAppActivity;
import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;
import nov.tuboscope.truasset.views.packinglist.OnPLFilterChangedListener;

public interface PackingListActivityOutgoingFragmentContract
{
	interface View
	{

		void setPLItemsCount(int count);

		void setPLItemsTotalCount(int count);

		void setListViewCursor(Cursor c);

		void swapCursor(Cursor cursor);

		void showAddPLDialog(PackingList packingList);

		IBaseAppActivity getActivityInterface();
	}

	/**
	 * The presenter is also a filter listener and a UI update listener, so a filter view or an
	 * update source can hand changes to it directly.
	 */
	interface Presenter extends IUIUpdateListener, OnPLFilterChangedListener
	{
		void updateView();

		void onDestroy();

		void editPL(long id);

		void revertPL(long id);

		void commitPL(long id);

		@Override
		void onFilterChanged(PackinglistFilter filter);

		@Override
		void update();

	}
}
