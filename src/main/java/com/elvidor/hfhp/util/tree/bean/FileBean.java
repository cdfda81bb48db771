/*
 * Holds one tree entry whose annotated fields mark its node id, parent id and label, plus a child
 * flag string.
 */
package com.elvidor.hfhp.util.tree.bean;

public class FileBean
{
	@TreeNodeId
	private int _id;
	
	@TreeNodePid
	private int parentId;
	
	@TreeNodeLabel
	private String name;

	private long length;
	
	private String desc; 
	private String havechild;

	public FileBean(int _id, int parentId, String name,String havechild)
	{
		super();
		this._id = _id;
		this.parentId = parentId;
		this.name = name;
		this.havechild = havechild;
	}

}
