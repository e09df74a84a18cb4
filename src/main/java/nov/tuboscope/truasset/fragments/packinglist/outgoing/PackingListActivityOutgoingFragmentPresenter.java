/*
 * Queries outgoing packing lists through a query service with the current filter and pushes the
 * cursor and counts to the view. The constructor does the first load and then registers a receiver
 * for the commit-finished and update-finished broadcasts. onDestroy unregisters that receiver and
 * drops the view, so it must be called once the fragment goes away. Filter changes, update() and
 * revert all requery through updateView, while edit and commit hand off to the repo and to
 * PLHelper.
 */
package nov.tuboscope.truasset.fragments.packinglist.outgoing;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;

import nov.tuboscope.truasset.db.dbqueryservices.PackingListDBQueryService;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo;
import nov.tuboscope.truasset.fragments.packinglist.PackingListActivityUpdateFragmentReceiver;
import nov.tuboscope.truasset.models.filters.PackinglistFilter;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.network.commit.CommitHandler;
import nov.tuboscope.truasset.network.commit.CommitManager;
import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;
import nov.tuboscope.truasset.utils.PLHelper;

public class PackingListActivityOutgoingFragmentPresenter implements
		PackingListActivityOutgoingFragmentContract.Presenter, IUIUpdateListener
{
	Context context;
	PackinglistFilter filter;
	PackingListDBQueryService plService;
	PackingListActivityOutgoingFragmentContract.View view;
	PackingListActivityUpdateFragmentReceiver uiUpdateReceiver;

	public PackingListActivityOutgoingFragmentPresenter(
			PackingListActivityOutgoingFragmentContract.View view, Context context)
	{
		this.view = view;
		this.context = context;
		this.plService = new PackingListDBQueryService(context);
		this.filter = new PackinglistFilter();
		// initData calls the view synchronously, so the view must already have its list view and
		// total count view.
		initData();

		uiUpdateReceiver = new PackingListActivityUpdateFragmentReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("nov.tuboscope.truasset.ACTION_COMMIT_DATA_FINISHED");
		filter.addAction("nov.tuboscope.truasset.ACTION_UPDATE_DATA_FINISHED");
		context.registerReceiver(uiUpdateReceiver, filter);
	}

	private void initData()
	{
		Cursor plCursor = getPLCursor();
		this.view.setListViewCursor(plCursor);
		// The total count is taken only once, with the initial default filter. Later requeries
		// update only the shown count, through setPLItemsCount.
		this.view.setPLItemsTotalCount(plCursor.getCount());
	}

	@Override
	public void onDestroy()
	{
		// The view reference is released so this presenter no longer holds the fragment.
		this.view = null;
		context.unregisterReceiver(uiUpdateReceiver);
	}

	private Cursor getPLCursor()
	{
		return this.plService.getOutgoingPackinglistCursor(filter);
	}

	@Override
	public void updateView()
	{
		Cursor plCursor = getPLCursor();
		// The count comes from the new cursor before swapCursor, which closes the previous cursor
		// on the UI thread.
		view.setPLItemsCount(plCursor.getCount());
		this.view.swapCursor(plCursor);
	}

	@Override
	public void editPL(long id)
	{
		this.view.showAddPLDialog(new PackingListRepo(context).getItemByRawId(PackingList.class, id));
	}

	@Override
	public void revertPL(long id)
	{
		new PLHelper(this.context, this.view.getActivityInterface()).revertPL(id);
		// The list is requeried after reverting so the row shows its reverted state.
		updateView();
	}

	@Override
	public void commitPL(long id)
	{
		// The commit shows its progress in the host activity's progress dialog.
		CommitManager commitManager = new CommitManager(
				context, this.view.getActivityInterface().getProgressDialog());
		CommitHandler commitHandler = new CommitHandler(commitManager);
		PLHelper helper = new PLHelper(context,
		                               this.view.getActivityInterface(),
		                               commitHandler,
		                               1);
		helper.preparePLToSync(id, commitManager);
	}

	@Override
	public void onFilterChanged(PackinglistFilter filter)
	{
		// The filter is replaced, and every later getPLCursor queries with it.
		this.filter = filter;
		updateView();
	}

	@Override
	public void update()
	{
		updateView();
	}
}
