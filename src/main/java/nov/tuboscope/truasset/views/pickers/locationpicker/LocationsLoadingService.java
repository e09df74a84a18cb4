/*
 * Background task that builds the location tree for one department. doInBackground fetches the
 * locations without parents, and addLocationsToTreeNode turns each into a labelled node. It calls
 * prepareChildNodes, which queries all children with no type filter and recurses one level deeper.
 * Filtering runs bottom-up: a node is kept if it has surviving children, if no type filter is set,
 * or if its own type equals the filter. The listener gets processStarted before the work and
 * processFinished with the top-level list afterwards.
 */
package nov.tuboscope.truasset.views.pickers.locationpicker;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import me.texy.treeview.TreeNode;

import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.models.updateble.Location;

public class LocationsLoadingService extends AsyncTask<Void, Void, List<TATreeNode>>
{
    LocationRepo locationRepo;
    ILocationsLoadingServiceListener listener;
    String locationType;
    Integer departmentPKey;

    public interface ILocationsLoadingServiceListener
    {
        void processStarted();
        void processFinished(List<TATreeNode> nodeList);
    }

    public LocationsLoadingService(Context context, ILocationsLoadingServiceListener listener, Integer departmentPKey, String locationType)
    {
        this.listener = listener;
        this.locationRepo = new LocationRepo(context);
        this.locationType = locationType;
        this.departmentPKey = departmentPKey;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.processStarted();
    }

    @Override
    protected List<TATreeNode> doInBackground(Void... aVoid)
    {
        List<TATreeNode> list = new ArrayList<>();
        List<Location> locations = locationRepo.getLocationsWithoutParents(departmentPKey);
        // Roots start at level 0; NodeViewFactory picks the first-level binder for that depth.
        list.addAll(addLocationsToTreeNode(locations, 0));
        return list;
    }

    private List<TATreeNode> addLocationsToTreeNode(List<Location> locationList, int level)
    {
        List<TATreeNode> treeNodeList = new ArrayList<>();
        for (Location location : locationList)
        {
            String locationName = location.getName();

            // Typed locations use the display name plus the type, e.g. display name "Bay 3" with
            // type "Pipe" gives "Bay 3 (Pipe)". Untyped ones use getName, not the display name.
            if (location.getType() != null)
            {
                locationName = location.getDisplayName() + " (" + location.getType() + ")";
            }

            TATreeNode locationNode = new TATreeNode(locationName);
            // Children are built at level + 1, so each node's level equals its depth from the
            // roots.
            locationNode.setLevel(level);
            locationNode.setLocation(location);
            // Children are queried without a type filter; non-matching leaves are dropped below.
            List<TATreeNode> childNodes = prepareChildNodes(level, location.getPKey());

            if (childNodes.size() > 0)
            {
                for (TreeNode childLocationNode : childNodes)
                {
                    locationNode.addChild(childLocationNode);
                }
            }

            // Keep nodes that have children or match the requested type (or when no type filter is set)
            if (childNodes.size() > 0 || locationType == null || (location.getType() != null && location.getType().equals(locationType)))
            {
                // Example with filter "Rack": a leaf of type "Bin" is dropped. A parent whose
                // children were all dropped then has none left and is dropped too, unless its own
                // type is "Rack".
                treeNodeList.add(locationNode);
            }
        }

        return treeNodeList;
    }

    private List<TATreeNode> prepareChildNodes(int level, int locationId)
    {
        List<TATreeNode> treeNodeList = new ArrayList<>();
        List<Location> locations = locationRepo.getLocationsByParentPKeyAndType(locationId, null);

        // A location with no children yields an empty list, which makes it a leaf and subjects it
        // to the type check.
        if (locations.size() == 0)
        {
            return treeNodeList;
        }

        treeNodeList.addAll(addLocationsToTreeNode(locations, level + 1));

        return treeNodeList;
    }

    @Override
    protected void onPostExecute(List<TATreeNode> treeNodeList)
    {
        super.onPostExecute(treeNodeList);
        // onPostExecute runs on the main thread, so the listener may add views directly.
        listener.processFinished(treeNodeList);
    }
}
