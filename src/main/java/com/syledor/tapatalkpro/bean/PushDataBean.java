/*
 * Groups push content entries under one id, pid, fid and type, with a count that starts at 1 for a
 * new bean.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PushDataBean implements Serializable {
	private static final long serialVersionUID = -895793828434876292L;
	private int id;
	private String pid;
	private String fid;
	private String type;
	private ArrayList<PushContent> pushContents;
	/**
	 * Starts at 1, not 0. setCount overwrites it, and nothing here keeps it equal to the list
	 * size.
	 */
	private int count = 1;
	public PushDataBean() {
		pushContents = new ArrayList<PushContent>();
	}
	public int getCount() {
		return count;
	}
	public String getFid() {
		return fid;
	}
	public int getId() {
		return id;
	}
	public String getPid() {
		return pid;
	}
	/**
	 * Returns the live list, so callers can add entries directly. The constructor makes it
	 * non-null until setPushContents replaces it.
	 */
	public ArrayList<PushContent> getPushContents() {
		return pushContents;
	}
	public String getType() {
		return type;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setPushContents(ArrayList<PushContent> pushContents) {
		this.pushContents = pushContents;
	}
	public void setType(String type) {
		this.type = type;
	}
}
