/*
 * Holds the current sub-pipe-type filter, queries the repository with it and feeds the result to
 * the view. The constructor starts with a filter built from null and loads the first cursor at
 * once, so the view must be ready to receive it. Each filter change or update call queries again
 * and swaps the new cursor in.
 */
package nov.tuboscope.truasset.activities.subpipetypes;

import android.content.Context;
import android.database.Cursor;

import nov.tuboscope.truasset.db.repo.collections.SubMiscPipeTypeRepo;
import nov.tuboscope.truasset.models.filters.SubPipeTypesFilter;

public class SubPipeTypesActivityPresenter implements SubPipeTypesActivityContract.Presenter{
    SubPipeTypesActivityContract.View view;
    Context context;
    SubMiscPipeTypeRepo subPipeTypesRepo;
    SubPipeTypesFilter filter;

    public SubPipeTypesActivityPresenter(SubPipeTypesActivityContract.View view, Context context) {
        subPipeTypesRepo = new SubMiscPipeTypeRepo (context);
        this.view = view;
        this.context = context;
        this.filter = new SubPipeTypesFilter (null);
        initData();
    }

    private void initData() {
        Cursor cursor = getCursor();
        view.setListViewCursor(cursor);
        view.setItemsCount(cursor.getCount());
    }

    private Cursor getCursor () {
        return subPipeTypesRepo.getCursor (filter);
    }

    @Override
    public void updateView(){
        Cursor cursor = getCursor();
        // The count comes from the new cursor, which stays open in the adapter. The view closes
        // only the cursor being replaced.
        view.setItemsCount(cursor.getCount());
        view.swapCursor(cursor);
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    /**
     * The new filter replaces the old one rather than merging with it, and the query runs before
     * this returns.
     */
    @Override
    public void onFilterChanged(SubPipeTypesFilter filter) {
        this.filter = filter;
        this.updateView();
    };

    @Override
    public void update() {
        this.updateView();
    }
}
