/*
 * Dialog that loads and shows the location tree. onCreate sets the layout and starts a
 * LocationsLoadingService for the yard key from AppPreferences and the type given by
 * setLocationType, so that setter must run before show. The service calls processStarted and then
 * processFinished on the main thread. processFinished puts an "All" node and the loaded roots
 * under a fresh root, then builds the TreeView and adds it to the container. Leaf clicks reach
 * treeNodeClicked through NodeViewFactory, which forwards the location and closes the dialog.
 */
package nov.tuboscope.truasset.views.pickers.locationpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.List;

import me.texy.treeview.TreeNode;
import me.texy.treeview.TreeView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.AppPreferences;
import nov.tuboscope.truasset.models.updateble.Location;

public class LocationPickerDialog extends Dialog implements LocationsLoadingService.ILocationsLoadingServiceListener, NodeViewFactory.OnNodeClickListener
{
    private ViewGroup viewGroup;
    private TreeView treeView;
    private ProgressBar progressBar;
    private OnLocationSelectedListener onLocationSelectedListener;
    private TreeNode root;
    private String locationType;

    public LocationPickerDialog(Context context) {
        super(context);
    }

    public LocationPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LocationPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.location_picker);
        initialize();
    }

    private void initialize()
    {
        viewGroup = (ViewGroup) findViewById(R.id.container);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Only the root is created here; it stays childless until processFinished fills it.
        root = TreeNode.root();
        update();
    }

    private void update()
    {
        AppPreferences prefs = AppPreferences.getInstance(getContext());
        // The selected yard's key is passed as the service's departmentPKey argument, and the type
        // may be null, which means no type filter.
        LocationsLoadingService loadingService = new LocationsLoadingService(getContext(), this, prefs.getSelectedYardPKey(), locationType);
        loadingService.execute();
    }

    public void setLocationType(String locationType)
    {
        this.locationType = locationType;
    }

    public void setOnLocationSelectedListener(OnLocationSelectedListener onLocationSelectedListener)
    {
        this.onLocationSelectedListener = onLocationSelectedListener;
    }

    private void startProgressBar()
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void stopProgressBar()
    {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void processStarted()
    {
        startProgressBar();
    }

    @Override
    public void processFinished(List<TATreeNode> nodeList)
    {
        // Added before the loaded nodes, so "All" is always the first top-level row. It is a leaf,
        // so the first-level binder makes it clickable.
        root.addChild(new TATreeNode(getContext().getResources().getString(R.string.all)));
        for (TATreeNode treeNode : nodeList)
        {
            root.addChild(treeNode);
        }

        // The TreeView is built only once the data exists, and the factory is given this dialog as
        // the leaf click listener.
        treeView = new TreeView(root, getContext(), new NodeViewFactory(this));
        View view = treeView.getView();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        viewGroup.addView(view);
        stopProgressBar();
    }

    public interface OnLocationSelectedListener
    {
        void onLocationSelected(Location location);
    }

    @Override
    public void treeNodeClicked(Location location)
    {
        if (this.onLocationSelectedListener != null)
        {
            onLocationSelectedListener.onLocationSelected(location);
        }

        // The dialog closes after any leaf click, even when no listener is set.
        dismiss();
    }
}
