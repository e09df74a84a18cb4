package nov.tuboscope.truasset.views.pickers.locationpicker;

import me.texy.treeview.TreeNode;

import nov.tuboscope.truasset.models.updateble.Location;

/**
 * Tree node of the location picker. The value is the label shown, the level (kept by TreeNode)
 * picks the row binder, and the location is what a tap on the row reports. The "All" entry has
 * no location, so it reports null.
 */
public class TATreeNode extends TreeNode
{
    private Location location;

    public TATreeNode(Object value)
    {
        super(value);
    }

    public Location getLocation()
    {
        return location;
    }

    public void setLocation(Location location)
    {
        this.location = location;
    }
}
