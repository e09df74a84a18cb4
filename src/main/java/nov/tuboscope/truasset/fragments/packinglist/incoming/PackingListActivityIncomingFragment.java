/*
 * Incoming packing-list tab that acts as the view of a presenter: the presenter queries the cursor
 * and pushes counts and cursors here, and row clicks go back to it by button id. Count updates and
 * cursor swaps are posted to the UI thread. Each count change also tells the host listener so it
 * can redraw the tab title. A presenter is made for each new view, destroyed with the fragment and
 * refreshed on every resume.
 */
package nov.tuboscope.truasset.fragments.packinglist.incoming;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.packinglist.details.PackingListIncomingDetailsActivity;
import nov.tuboscope.truasset.adapters.packinglist.PLListAdapter;
import nov.tuboscope.truasset.fragments.OnPackinglistClickListener;
import nov.tuboscope.truasset.fragments.packinglist.PackingListActivityFragment;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.ui.IBaseAppActivity;
import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;
import nov.tuboscope.truasset.views.dialogs.AddPackingListDialog;

public class PackingListActivityIncomingFragment extends PackingListActivityFragment
        implements PackingListActivityIncomingFragmentContract.View, OnPackinglistClickListener {

    /**
     * Title and listener are written to fields, and the title is also kept in the arguments. The
     * listener is told whenever the count changes.
     */
    public static PackingListActivityIncomingFragment newInstance(IUIUpdateListener uiUpdateListener, String title) {
        PackingListActivityIncomingFragment fragment = new PackingListActivityIncomingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        fragment.setTitle(title);
        fragment.uiUpdateListener = uiUpdateListener;
        return fragment;
    }

    PackingListActivityIncomingFragmentContract.Presenter presenter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class must run first, since the presenter's constructor at once fills listView
        // and tvTotalCount through setListViewCursor and setPLItemsTotalCount.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // A presenter left from an earlier view is destroyed so that its broadcast receiver is
        // unregistered before the new one registers.
        if (presenter != null)
            presenter.onDestroy();
        presenter = new PackingListActivityIncomingFragmentPresenter(this, getContext());
        return v;
    }

    @Override
    public void setPLItemsCount(final int count) {
        // The count is stored before the listener is told, so a listener that reads getTitle sees
        // the new number.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCount(count);
                textViewCount.setText(String.valueOf(count));

                if (uiUpdateListener != null)
                    uiUpdateListener.update();
            }
        });
    }

    @Override
    public void setPLItemsTotalCount(int totalCount){
        tvTotalCount.setText(String.valueOf(totalCount));
    }

    @Override
    public void setListViewCursor(Cursor data) {
        // The old cursor is closed only when it differs from the incoming one, so passing the same
        // cursor again does not close the data the new adapter will show.
        if (packinglistAdapter != null && packinglistAdapter.getCursor() != null
                && packinglistAdapter.getCursor() != data)
            packinglistAdapter.getCursor().close();
        packinglistAdapter = new PLListAdapter(getContext(), data, this);
        listView.setAdapter(packinglistAdapter);
    }

    @Override
    public void swapCursor(final Cursor cursor) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // swapCursor hands back the cursor it replaced, which is closed here so each
                // refresh does not leave the previous query open.
                packinglistAdapter.swapCursor(cursor).close();
            }
        });
    }

    @Override
    public void onClickedItem(View view, long rowId) {
        switch (view.getId()) {
            case R.id.btn_edit:
                presenter.editPL(rowId);
                break;
            // Add-assets and sync both lead to a commit of the row.
            case R.id.btn_add_assets:
                presenter.commitPL(rowId);
                break;
            case R.id.btn_sync:
                presenter.commitPL(rowId);
                break;
            case R.id.btn_revert:
                presenter.revertPL(rowId);
                break;
            // Tapping the row body opens the details screen for that row id.
            case R.id.table_:
                openPackingListDetailsActivity(rowId);
                break;
        }
    }

    private void openPackingListDetailsActivity(long rowId) {
        Intent detailsActivityIntent = new Intent(getContext(), PackingListIncomingDetailsActivity.class);
        // The details activity reads the row id under the key packingListId.
        detailsActivityIntent.putExtra("packingListId", rowId);
        startActivity(detailsActivityIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume, so changes made while the tab was hidden show up on return.
        presenter.updateView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showAddPLDialog(PackingList plData) {
        AddPackingListDialog addPackingListDialog = new AddPackingListDialog();
        addPackingListDialog.setData(plData, presenter);
        addPackingListDialog.show(getFragmentManager(), null);
    }

    @Override
    public IBaseAppActivity getActivityInterface() {
        // The cast fails if the host activity does not implement IBaseAppActivity, and the
        // presenter relies on it for reverts and commits.
        return (IBaseAppActivity) getActivity();
    }

}
