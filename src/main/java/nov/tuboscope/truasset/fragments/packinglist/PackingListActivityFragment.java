/*
 * Base for packing-list tab fragments: it inflates the shared layout, holds the header, count
 * labels and list view for subclasses to fill, and builds a tab title from the stored title and
 * the current count. onCreate looks for a listener only when none was set beforehand. A listener
 * handed in by a factory method is kept first, then a parent fragment that implements the
 * interface, then the activity.
 */
package nov.tuboscope.truasset.fragments.packinglist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.packinglist.PLListAdapter;
import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;

public abstract class PackingListActivityFragment extends Fragment {

    protected TextView textViewCount;
    protected TextView tvTotalCount;
    protected LinearLayout packinglistHeader;
    protected PLListAdapter packinglistAdapter;
    protected ListView listView;

    /** The arguments key under which newInstance keeps the title for a recreated tab. */
    protected static final String ARG_TITLE = "title";

    String title;
    protected int count = 0;
    protected IUIUpdateListener uiUpdateListener;

    public PackingListActivityFragment() {
    }

    /**
     * A tab the system recreates gets its title back from the arguments, and its host, when that
     * listens for count changes, as the listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            setTitle(getArguments().getString(ARG_TITLE));
        if (uiUpdateListener == null) {
            if (getParentFragment() instanceof IUIUpdateListener)
                uiUpdateListener = (IUIUpdateListener) getParentFragment();
            else if (getActivity() instanceof IUIUpdateListener)
                uiUpdateListener = (IUIUpdateListener) getActivity();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.packinglist_activity_fragment, null);

        // The header is made visible here, whatever the layout declares.
        packinglistHeader = (LinearLayout) v.findViewById(R.id.packinglist_header);
        packinglistHeader.setVisibility(View.VISIBLE);

        tvTotalCount = (TextView) v.findViewById(R.id.packinglist_total_count);
        textViewCount = (TextView) v.findViewById(R.id.packinglist_count);
        listView = (ListView) v.findViewById(R.id.list_packinglist);

        return v;
    }

    //region Getters & Setters

    protected void setCount(int count) {
        this.count = count;
    }

    /**
     * A count below one gives the bare title. With title "Incoming" and count 3 the result is
     * "Incoming(3)", with no space before the bracket.
     */
    public String getTitle() {
        return count < 1 ? title
                : title + "(" + count + ")";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    //endregion
}
