/*
 * Fills a picker with connection records from ConnectionsSubRepo, keyed by primary key and
 * labelled by toString, after a placeholder entry at key 0.
 */
package nov.tuboscope.truasset.views.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import nov.tuboscope.truasset.db.repo.collections.ConnectionsSubRepo;
import nov.tuboscope.truasset.models.updateble.submisc.ConnectionsSub;

public class ConnectionsDropdownPicker extends BaseDropdownPicker {
    public ConnectionsDropdownPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionsDropdownPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void prepareData() {

        // prepare data
        SparseArray<String> items = new SparseArray<>();

        // Key 0 holds the placeholder, and itemSelected clears the id field when it is chosen. A
        // record with key 0 would overwrite it, because put replaces existing keys.
        items.put(0, "---");

        ConnectionsSubRepo repo = new ConnectionsSubRepo(getContext());

        for(ConnectionsSub c : repo.getItemsSorted()) {
            items.put(c.getPKey(), c.toString());
        }

        // give the parents the data
        setValues(items);
    }
}
