package com.elvidor.hfhp.util.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree list, made from a row's @TreeNodeId, @TreeNodePid and @TreeNodeLabel
 * fields; TreeListViewAdapter links it to its parent and children.
 */
public class Node {

    private int id;
    private int pId;
    private String name;
    private boolean expand;
    private Node parent;
    private List<Node> children = new ArrayList<Node>();

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    int getpId() {
        return pId;
    }

    Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
    }

    /** Depth in the tree: 0 for a node whose parent is not in the list. */
    int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    boolean isExpand() {
        return expand;
    }

    void setExpand(boolean expand) {
        this.expand = expand;
    }
}
