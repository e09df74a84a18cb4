/*
 * Builds the rack-list cursor for a RackActivityContract.View from a RacksFilter. The constructor
 * sets a default filter: selected yard, staging type, all item types, hide empty, and the selected
 * customer for customer users. It then pushes the first cursor at once with setListViewCursor, so
 * the view must be ready for that call during construction. onFilterChanged and update re-query
 * and hand over the new cursor with swapCursor.
 */
package nov.tuboscope.truasset.activities.racks;

import android.content.Context;
import android.database.Cursor;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.filters.RacksFilter;

/**
 * <p>
 * Presenter for RackActivity.
 * Implements presenter part of MVP for racks activity.
 */

public class RackActivityPresenter implements RackActivityContract.Presenter {
    LocationRepo locRepo = null;
    RackActivityContract.View view;
    Context context;
    RacksFilter filter;

    public RackActivityPresenter(RackActivityContract.View view, Context context) {
        this.view = view;
        this.context = context;
        locRepo = new LocationRepo(context);
        /* set initial filters*/
        filter = new RacksFilter(TruApp.getPreferences().getSelectedYardPKey(), DepartmentLocationType.STAGING.toString(), ItemType.ALL, null,
                null, true);
        if (TruApp.getUserType() == UserType.CUSTOMERS) {
            filter.setCustomerPKey(TruApp.getPreferences().getSelectedCustomerPKey());
        }
        initData();
    }

    private void initData() {
        Cursor itemsCursor = getCursor();
        view.setListViewCursor(itemsCursor);
        view.setItemsCount(itemsCursor.getCount());
    }

    private Cursor getCursor() {
        return locRepo.getRacksCursor(filter);
    }

    @Override
    public void updateView() {
        Cursor itemsCursor = getCursor();
        // The count is read from the new cursor before it is swapped in, since the view closes the
        // old one.
        view.setItemsCount(itemsCursor.getCount());
        view.swapCursor(itemsCursor);
    }

    @Override
    public void onDestroy() {
        // After this the view reference is null, so no update or filter change may follow.
        view = null;
    }

    @Override
    public void onFilterChanged(RacksFilter filter) {
        this.filter = filter;
        updateView();
    }

    @Override
    public void update() {
        updateView();
    }
}
