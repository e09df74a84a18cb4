/*
 * Shows outgoing packing lists in a list that a presenter drives. onCreateView builds a fresh
 * presenter, destroying any earlier one, and wires it to the filter view. The presenter pushes
 * cursors and counts back through the View methods. setListViewCursor replaces the adapter, while
 * swapCursor swaps data in place on the UI thread. Row button clicks are routed to the presenter
 * by view id, and onResume and onDestroy forward to it, so the presenter has to exist before
 * either runs.
 */
package nov.tuboscope.truasset.fragments.packinglist.outgoing;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.packinglist.details.PackingListDetailsActivity;
import nov.tuboscope.truasset.adapters.packinglist.PLListAdapter;
import nov.tuboscope.truasset.fragments.OnPackinglistClickListener;
import nov.tuboscope.truasset.fragments.packinglist.PackingListActivityFragment;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.ui.IBaseAppActivity;
import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;
import nov.tuboscope.truasset.views.dialogs.AddPackingListDialog;
import nov.tuboscope.truasset.views.packinglist.PLFilterView;

public class PackingListActivityOutgoingFragment extends PackingListActivityFragment implements
		PackingListActivityOutgoingFragmentContract.View, OnPackinglistClickListener
{
	PackingListActivityOutgoingFragmentContract.Presenter presenter;
	PLFilterView plFilter;

	/**
	 * The title goes both into the arguments and through setTitle. uiUpdateListener is held only
	 * in the field and is not written to the arguments.
	 */
	public static PackingListActivityOutgoingFragment newInstance(IUIUpdateListener uiUpdateListener,
	                                                              String title)
	{
		PackingListActivityOutgoingFragment fragment = new PackingListActivityOutgoingFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		fragment.setArguments(args);
		fragment.setTitle(title);
		fragment.uiUpdateListener = uiUpdateListener;
		return fragment;
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View result = super.onCreateView(inflater, container, savedInstanceState);
		plFilter = result.findViewById(R.id.filter);
		// When the view is rebuilt, the old presenter is destroyed first so its broadcast receiver
		// is unregistered and it lets go of this fragment.
		if (presenter != null)
			presenter.onDestroy();
		// The presenter constructor at once calls setListViewCursor and setPLItemsTotalCount on
		// this fragment, so it must be created after super.onCreateView has built the views.
		presenter = new PackingListActivityOutgoingFragmentPresenter(this, getContext());
		// Each filter change reaches presenter.onFilterChanged, which stores the filter and
		// requeries.
		plFilter.addOnFilterChangedListener(presenter);
		plFilter.setVisibility(View.VISIBLE);
		return result;
	}


	@Override
	public void setPLItemsCount(final int count)
	{
		// The update is posted to the UI thread, so the count views change there whatever thread
		// the presenter calls from.
		getActivity().runOnUiThread(
				new Runnable()
				{
					@Override
					public void run()
					{
						PackingListActivityOutgoingFragment.this.setCount(count);
						textViewCount.setText(String.valueOf(count));
						// uiUpdateListener is null unless the fragment came from newInstance with
						// a listener.
						if (uiUpdateListener != null)
							uiUpdateListener.update();
					}
				}
		);

	}

	@Override
	public void setPLItemsTotalCount(int count)
	{
		// This is set directly without posting, because its only caller here is the presenter's
		// first load inside onCreateView.
		tvTotalCount.setText(String.valueOf(count));
	}

	@Override
	public void setListViewCursor(Cursor c)
	{
		// The previous cursor is closed unless it is the very cursor being installed, which would
		// otherwise be closed under the new adapter.
		if (packinglistAdapter != null && packinglistAdapter.getCursor() != null
				&& packinglistAdapter.getCursor() != c)
			packinglistAdapter.getCursor().close();
		packinglistAdapter = new PLListAdapter(getContext(), c, this);
		listView.setAdapter(packinglistAdapter);
	}

	@Override
	public void swapCursor(Cursor c)
	{
		getActivity().runOnUiThread(
				new Runnable()
				{
					@Override
					public void run()
					{
						// swapCursor returns the adapter's previous cursor, and that cursor is
						// closed here so each requery does not leave one open.
						packinglistAdapter.swapCursor(c).close();
					}
				}
		);

	}

	@Override
	public void onClickedItem(View view, long plId)
	{
		// Ids other than these four are ignored. btn_sync and btn_add_assets both start a commit.
		switch (view.getId())
		{
			case R.id.table_:
				openPackingListDetailsActivity(plId);
				break;
			case R.id.btn_edit:
				presenter.editPL(plId);
				break;
			case R.id.btn_sync:
			case R.id.btn_add_assets:
				presenter.commitPL(plId);
				break;
			case R.id.btn_revert:
				presenter.revertPL(plId);
				break;
		}
	}

	private void openPackingListDetailsActivity(long id)
	{
		Intent i = new Intent(getContext(), PackingListDetailsActivity.class);
		// The id is the same raw id that editPL looks up with getItemByRawId.
		i.putExtra("packingListId", id);
		startActivity(i);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The list is requeried on every resume, so edits made in the details screen or a dialog
		// show up on return.
		presenter.updateView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		presenter.onDestroy();
	}

	@Override
	public void showAddPLDialog(PackingList pl)
	{
		AddPackingListDialog addPLDialog = new AddPackingListDialog();
		// The dialog receives the presenter, whose update() requeries the list.
		addPLDialog.setData(pl, presenter);
		addPLDialog.show(getFragmentManager(), null);
	}

	@Override
	public IBaseAppActivity getActivityInterface()
	{
		return (IBaseAppActivity) getActivity();
	}

	/**
	 * Callers get the presenter rather than uiUpdateListener, so their updates requery this list.
	 */
	public IUIUpdateListener getUIUpdateListener()
	{
		return presenter;
	}
}
