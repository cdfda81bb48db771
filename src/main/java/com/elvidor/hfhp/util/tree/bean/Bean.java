package com.elvidor.hfhp.util.tree.bean;

/**
 * Row type TreeActivity keeps a list of; the tree there is built from FileBean rows, and nothing
 * reads or fills this one.
 */
public class Bean {
}
