/*
 * Binds a depth-zero row of the location tree by showing the node's text and an arrow rotated to
 * match its expanded state. Only leaf rows take clicks, and they pass the leaf's location to the
 * listener supplied by NodeViewFactory. Branch rows show the arrow, and onNodeToggled animates it
 * when the row opens or closes.
 */
package nov.tuboscope.truasset.views.pickers.locationpicker;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.texy.treeview.TreeNode;
import me.texy.treeview.base.BaseNodeViewBinder;

import nov.tuboscope.truasset.R;

/*
 * This binder is used for the top-level elements in the location tree picker
 */
public class FirstLevelNodeViewBinder extends BaseNodeViewBinder
{
    Context context;
    TextView textView;
    ImageView imageView;
    NodeViewFactory.OnNodeClickListener onNodeClickListener;

    public FirstLevelNodeViewBinder(View itemView, NodeViewFactory.OnNodeClickListener onNodeClickListener)
    {
        super(itemView);
        this.context = itemView.getContext();
        textView = (TextView) itemView.findViewById(R.id.node_name_view);
        imageView = (ImageView) itemView.findViewById(R.id.arrow_img);
        this.onNodeClickListener = onNodeClickListener;
    }

    @Override
    public void bindView(TreeNode treeNode)
    {
        textView.setText(treeNode.getValue().toString());
        // Rows are rebound when reused, so the arrow is set to match the current state on every
        // bind: 90 degrees when expanded, 0 when collapsed.
        imageView.setRotation(treeNode.isExpanded() ? 90f : 0f);
        if (!treeNode.hasChild())
        {
            imageView.setVisibility(View.INVISIBLE);
            // A new listener is attached on each bind so it captures the node now shown. The cast
            // assumes every node in the tree is a TATreeNode, which holds for the nodes the dialog
            // and loading service add.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   onNodeClickListener.treeNodeClicked(((TATreeNode) treeNode).getLocation());
                }
            });
        }
        else
        {
            imageView.setVisibility(View.VISIBLE);
            // A reused view may still hold a listener from an earlier leaf bind. Passing null
            // removes it but leaves the clickable flag set, so the flag is cleared separately.
            textView.setOnClickListener(null);
            textView.setClickable(false);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.location_tree_view_item_first_level;
    }


    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand)
    {
        // Animates over 200 ms to the same angles bindView uses, so a rebind mid-animation lands
        // in the same place.
        if (expand) imageView.animate().rotation(90f).setDuration(200).start();
        else imageView.animate().rotation(0f).setDuration(200).start();
    }
}
