/*
 * Queries incoming packing lists and drives the fragment through the contract. The constructor
 * loads the first cursor and total count, then registers a receiver whose broadcasts call update,
 * which re-queries, pushes the count and swaps the cursor. Row actions edit through a dialog,
 * revert and refresh, or prepare a sync. onDestroy drops the view and unregisters the receiver,
 * and each constructed presenter needs it called once.
 */
package nov.tuboscope.truasset.fragments.packinglist.incoming;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.PackingListDBQueryService;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo;
import nov.tuboscope.truasset.fragments.packinglist.PackingListActivityUpdateFragmentReceiver;
import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.filters.PackinglistFilter;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.network.commit.CommitHandler;
import nov.tuboscope.truasset.network.commit.CommitManager;
import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;
import nov.tuboscope.truasset.utils.PLHelper;

public class PackingListActivityIncomingFragmentPresenter implements PackingListActivityIncomingFragmentContract.Presenter, IUIUpdateListener {
    PackingListActivityIncomingFragmentContract.View view;
    Context context;

    PackingListDBQueryService plService;
    PackingListActivityUpdateFragmentReceiver uiUpdateReceiver;

    PackinglistFilter filter;
    Integer deliveryDepartmentPKey = null;


    public PackingListActivityIncomingFragmentPresenter(
            PackingListActivityIncomingFragmentContract.View view,
            Context context) {
        this.view = view;
        this.context = context;
        this.plService = new PackingListDBQueryService(context);

        this.filter = new PackinglistFilter();
        // The selected yard key is read once, at construction.
        this.deliveryDepartmentPKey = TruApp.getPreferences().getSelectedYardPKey();

        // initData runs before the receiver is registered, so the first load comes from here and
        // not from a broadcast.
        initData();

        this.uiUpdateReceiver = new PackingListActivityUpdateFragmentReceiver(this);
        IntentFilter transitLocalBroadcastFilter = new IntentFilter();
        transitLocalBroadcastFilter.addAction("nov.tuboscope.truasset.ACTION_COMMIT_DATA_FINISHED");
        transitLocalBroadcastFilter.addAction("nov.tuboscope.truasset.ACTION_UPDATE_DATA_FINISHED");
        // Registered on the passed context, so that same context must stay valid until onDestroy
        // unregisters the receiver.
        context.registerReceiver(uiUpdateReceiver, transitLocalBroadcastFilter);
    }

    private void initData() {
        Cursor plCursor = getPLCursor();
        view.setListViewCursor(plCursor);
        // The total count is set only here, once per presenter; later refreshes change only the
        // current count.
        view.setPLItemsTotalCount(plCursor.getCount());
    }

    @Override
    public void onDestroy() {
        view = null;
        context.unregisterReceiver(uiUpdateReceiver);
    }

    private Cursor getPLCursor() {
        return plService.getIncomingPackinglistCursor();
    }

    @Override
    public void updateView() {
        Cursor plCursor = getPLCursor();

        // Count first, then swap: the count drives the host's title refresh, and the swap replaces
        // and closes the previous cursor on the UI thread.
        view.setPLItemsCount(plCursor.getCount());
        view.swapCursor(plCursor);
    }

    private PackinglistFilter getPreparedFilter() {
        filter.setType(PLType.TRANSIT.getKey());
        filter.setStatus(PLStatus.SENT.getKey());
        return filter;
    }

    @Override
    public void editPL(long rowId) {
        // The dialog is given this presenter, so its outcome comes back through the presenter.
        view.showAddPLDialog(new PackingListRepo(context).getItemByRawId(PackingList.class, rowId));
    }

    @Override
    public void revertPL(long rowId) {
        new PLHelper(context, view.getActivityInterface()).revertPL(rowId);

        // The list is re-queried right after the revert call returns.
        updateView();
    }

    @Override
    public void commitPL(long rowId) {
        // The manager uses the host activity's progress dialog. The handler wraps that manager,
        // and both go on to PLHelper.
        CommitManager commitManager = new CommitManager(context, view.getActivityInterface().getProgressDialog());
        CommitHandler commitHandler = new CommitHandler(commitManager);

        PLHelper plHelper = new PLHelper(context, view.getActivityInterface(), commitHandler, 1);
        plHelper.preparePLToSync(rowId, commitManager);
    }

    //region Interface Implementation

    @Override
    public void onFilterChanged(PackinglistFilter filter) {
        // The new filter replaces the stored one before the refresh runs.
        this.filter = filter;
        updateView();
    }

    @Override
    public void update() {
        updateView();
    }

    //endregion

}
