/*
 * Small replacement for the outside tree view library me.texy.treeview, which no package registry
 * serves. Written only from this project's callers (views/pickers/locationpicker); it holds only
 * the members they use.
 */
package me.texy.treeview.base;

import android.view.View;

import me.texy.treeview.TreeNode;

/**
 * Fills one row of the tree. The row is inflated from getLayoutId(), and the binder made for it
 * is kept with that row for as long as the tree lives.
 */
public abstract class BaseNodeViewBinder {
    protected View itemView;

    public BaseNodeViewBinder(View itemView) {
        this.itemView = itemView;
    }

    public abstract int getLayoutId();

    /**
     * Called once, when the node's row is first shown.
     */
    public abstract void bindView(TreeNode treeNode);

    /**
     * Called after a tap on a row with children has expanded or collapsed it.
     */
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
    }
}
