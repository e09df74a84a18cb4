/*
 * Small replacement for the outside tree view library me.texy.treeview, which no package registry
 * serves. Written only from this project's callers (views/pickers/locationpicker); it holds only
 * the members they use.
 */
package me.texy.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree: a value shown by toString(), its children, its level (the depth the node
 * view factory chooses a binder by) and whether its children are shown.
 */
public class TreeNode {
    private Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private int level;
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    /**
     * The invisible top of a tree. Its children are the first level (level 0) and are always
     * shown, so the root counts as expanded.
     */
    public static TreeNode root() {
        TreeNode root = new TreeNode(null);
        root.setLevel(-1);
        root.setExpanded(true);
        return root;
    }

    /**
     * The child keeps the level it was given; the callers set the levels themselves.
     */
    public void addChild(TreeNode child) {
        children.add(child);
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }

    public Object getValue() {
        return value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
