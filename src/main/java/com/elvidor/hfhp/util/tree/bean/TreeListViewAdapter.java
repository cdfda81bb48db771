package com.elvidor.hfhp.util.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows rows of any type as a tree in a ListView. Each row names its id, its parent's id and its
 * label with @TreeNodeId, @TreeNodePid and @TreeNodeLabel fields; a row whose parent id matches no
 * row is a root. Nodes above defaultExpandLevel start open; tapping a node with children opens or
 * closes it, and every tap is handed to the OnTreeNodeClickListener. Subclasses draw a row in
 * getConvertView; the row is indented by its depth.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    protected LayoutInflater mInflater;
    /** Every node, each parent followed by its subtree. */
    private List<Node> mAllNodes = new ArrayList<Node>();
    /** The nodes shown: those whose ancestors are all open. */
    private List<Node> mNodes;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
            int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        mInflater = LayoutInflater.from(context);
        List<Node> nodes = new ArrayList<Node>();
        for (T t : datas) {
            nodes.add(toNode(t));
        }
        for (Node n : nodes) {
            for (Node p : nodes) {
                if (n != p && n.getpId() == p.getId()) {
                    n.setParent(p);
                    p.getChildren().add(n);
                    break;
                }
            }
        }
        for (Node n : nodes) {
            if (n.getParent() == null) {
                addSubtree(n, defaultExpandLevel);
            }
        }
        mNodes = shownNodes();
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Node node = mNodes.get(position);
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    mNodes = shownNodes();
                    notifyDataSetChanged();
                }
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    private Node toNode(T t) throws IllegalAccessException {
        int id = 0;
        int pId = 0;
        String label = null;
        for (Field f : t.getClass().getDeclaredFields()) {
            if (f.getAnnotation(TreeNodeId.class) != null) {
                f.setAccessible(true);
                id = f.getInt(t);
            } else if (f.getAnnotation(TreeNodePid.class) != null) {
                f.setAccessible(true);
                pId = f.getInt(t);
            } else if (f.getAnnotation(TreeNodeLabel.class) != null) {
                f.setAccessible(true);
                label = (String) f.get(t);
            }
        }
        return new Node(id, pId, label);
    }

    private void addSubtree(Node node, int defaultExpandLevel) {
        node.setExpand(node.getLevel() < defaultExpandLevel);
        mAllNodes.add(node);
        for (Node child : node.getChildren()) {
            addSubtree(child, defaultExpandLevel);
        }
    }

    private List<Node> shownNodes() {
        List<Node> shown = new ArrayList<Node>();
        for (Node n : mAllNodes) {
            Node p = n.getParent();
            if (p == null || (p.isExpand() && shown.contains(p))) {
                shown.add(n);
            }
        }
        return shown;
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
