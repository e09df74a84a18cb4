/*
 * Small replacement for the outside tree view library me.texy.treeview, which no package registry
 * serves. Written only from this project's callers (views/pickers/locationpicker); it holds only
 * the members they use.
 */
package me.texy.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.HashMap;
import java.util.Map;

import me.texy.treeview.base.BaseNodeViewBinder;
import me.texy.treeview.base.BaseNodeViewFactory;

/**
 * Shows the children of root, and the children of every expanded node below them, as a scrolling
 * list of rows in tree order. A tap on a row with children expands or collapses it. Each node's
 * row and binder are made once, on first show, and reused after that.
 */
public class TreeView {
    private final TreeNode root;
    private final Context context;
    private final BaseNodeViewFactory nodeViewFactory;

    private final Map<TreeNode, View> nodeViews = new HashMap<>();
    private final Map<TreeNode, BaseNodeViewBinder> nodeBinders = new HashMap<>();
    private ScrollView view;
    private LinearLayout rows;

    public TreeView(TreeNode root, Context context, BaseNodeViewFactory nodeViewFactory) {
        this.root = root;
        this.context = context;
        this.nodeViewFactory = nodeViewFactory;
    }

    public View getView() {
        if (view == null) {
            rows = new LinearLayout(context);
            rows.setOrientation(LinearLayout.VERTICAL);
            view = new ScrollView(context);
            view.addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            showRows();
        }
        return view;
    }

    private void showRows() {
        rows.removeAllViews();
        addRows(root);
    }

    private void addRows(TreeNode parent) {
        for (TreeNode node : parent.getChildren()) {
            rows.addView(getNodeView(node));
            if (node.isExpanded()) addRows(node);
        }
    }

    private View getNodeView(TreeNode node) {
        View nodeView = nodeViews.get(node);
        if (nodeView == null) {
            // Only a binder knows its layout, so a first binder over an empty view is asked for it.
            int layoutId = nodeViewFactory.getNodeViewBinder(new View(context), node.getLevel()).getLayoutId();
            nodeView = LayoutInflater.from(context).inflate(layoutId, rows, false);
            BaseNodeViewBinder binder = nodeViewFactory.getNodeViewBinder(nodeView, node.getLevel());
            nodeViews.put(node, nodeView);
            nodeBinders.put(node, binder);
            binder.bindView(node);
            if (node.hasChild()) {
                nodeView.setOnClickListener(v -> toggle(node));
            }
        }
        return nodeView;
    }

    private void toggle(TreeNode node) {
        node.setExpanded(!node.isExpanded());
        nodeBinders.get(node).onNodeToggled(node, node.isExpanded());
        showRows();
    }
}
