/*
 * A mutable tree node with public fields holding a picker item and its child nodes; the
 * one-argument constructor leaves the children null.
 */
package com.fenrano.api;

import java.util.List;

public class TreeNode<T extends PickerItem> {

    public TreeNode() {
    }

    public TreeNode(T value) {
        this(value, null);
    }

    public TreeNode(T value, List<TreeNode<T>> children) {
        this.value = value;
        this.children = children;
    }

    public T value;
    public List<TreeNode<T>> children;
}
