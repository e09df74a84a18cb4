/*
 * Picks the row binder for each tree depth and gives every binder the same click listener, the one
 * passed in at construction.
 */
package nov.tuboscope.truasset.views.pickers.locationpicker;

import android.view.View;

import me.texy.treeview.base.BaseNodeViewBinder;
import me.texy.treeview.base.BaseNodeViewFactory;

import nov.tuboscope.truasset.models.updateble.Location;

public class NodeViewFactory extends BaseNodeViewFactory
{
    OnNodeClickListener onNodeClickListener;

    public interface OnNodeClickListener
    {
        void treeNodeClicked(Location location);
    }

    public NodeViewFactory(OnNodeClickListener onNodeClickListener)
    {
        this.onNodeClickListener = onNodeClickListener;
    }

    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int level)
    {
        // Depth 0 gets the first-level binder, and every deeper level gets the second-level binder
        // with its depth. For example, levels 1, 2 and 3 share one layout and differ only in
        // indentation.
        switch (level)
        {
            case 0:
                return new FirstLevelNodeViewBinder(view, this.onNodeClickListener);
            default:
                return new SecondLevelNodeViewBinder(view, level, this.onNodeClickListener);
        }
    }
}
