/*
 * Small replacement for the outside tree view library me.texy.treeview, which no package registry
 * serves. Written only from this project's callers (views/pickers/locationpicker); it holds only
 * the members they use.
 */
package me.texy.treeview.base;

import android.view.View;

/**
 * Chooses the binder for a node by its level.
 */
public abstract class BaseNodeViewFactory {

    public abstract BaseNodeViewBinder getNodeViewBinder(View view, int level);
}
