/*
 * Serializable holder for one push message's values, read and written directly through public
 * fields with no accessors.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

public class PushContent implements Serializable{

	private static final long serialVersionUID = -192997293317887714L;
	public String  content;
	public String  authorid;
	public String  author;
	public String  pid;
	public long    dateline;
	public String  title;
	public int     count;
}
