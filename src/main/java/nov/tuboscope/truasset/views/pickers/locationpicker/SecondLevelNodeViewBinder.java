/*
 * Binds rows at depth one or deeper. It works like the first-level binder, with the same arrow,
 * leaf-only clicks and toggle animation, but it also indents the content container in proportion
 * to the row's depth.
 */
package nov.tuboscope.truasset.views.pickers.locationpicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.texy.treeview.TreeNode;
import me.texy.treeview.base.BaseNodeViewBinder;

import nov.tuboscope.truasset.R;

public class SecondLevelNodeViewBinder extends BaseNodeViewBinder
{
    Context context;
    TextView textView;
    ImageView imageView;
    LinearLayout nodeContainer;
    /**
     * The default of 1 is always replaced by the constructor argument.
     */
    int level = 1;
    NodeViewFactory.OnNodeClickListener onNodeClickListener;

    public SecondLevelNodeViewBinder(View itemView, int level, NodeViewFactory.OnNodeClickListener onNodeClickListener)
    {
        super(itemView);
        this.level = level;
        this.context = itemView.getContext();
        nodeContainer = (LinearLayout) itemView.findViewById(R.id.node_container);
        textView = (TextView) itemView.findViewById(R.id.node_name_view);
        imageView = (ImageView) itemView.findViewById(R.id.arrow_img);
        this.onNodeClickListener = onNodeClickListener;
    }

    @Override
    public void bindView(TreeNode treeNode)
    {
        textView.setText(treeNode.getValue().toString());
        imageView.setRotation(treeNode.isExpanded() ? 90f : 0f);
        // Fresh layout params are made on every bind, so a reused row never keeps the margin from
        // an earlier depth.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        Resources r = context.getResources();
        // getDimension already returns pixels, and converting with COMPLEX_UNIT_PX returns it
        // unchanged. The int cast drops any fraction.
        int baseMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                r.getDimension(R.dimen.list_item_generic_margin),
                r.getDisplayMetrics()
        );

        // Indent the node according to its depth in the tree
        layoutParams.setMargins(baseMargin * 2 * level + baseMargin, baseMargin, baseMargin, baseMargin);
        // With a base margin of 8 px, level 1 gives a left margin of 24 px and level 2 gives 40
        // px. The other three sides stay at 8 px.
        nodeContainer.setLayoutParams(layoutParams);

        if (!treeNode.hasChild())
        {
            imageView.setVisibility(View.INVISIBLE);

            // Only leaves report clicks; the cast relies on every node being a TATreeNode.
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
            // Removes a leaf listener left from an earlier bind of this reused view, and clears
            // the clickable flag that removal does not reset.
            textView.setOnClickListener(null);
            textView.setClickable(false);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.location_tree_view_item_second_level;
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand)
    {
        // Uses the same 200 ms animation and angles as the first-level binder.
        if (expand) imageView.animate().rotation(90f).setDuration(200).start();
        else imageView.animate().rotation(0f).setDuration(200).start();
    }
}
