/*
 * Serializable holder of a name, flag and category with plain accessors; toString prints all three
 * on one line, as in "name=x  flag=1  category=2".
 */
package com.qihoo360.mobilesafe.opti.model;

import java.io.Serializable;

public class ScanItem implements Serializable{

	private String name;
	
	private int flag;
	
	private int category;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	@Override
	public String toString() {
		return "name=" + name + "  " + "flag=" + flag + "  category=" + category;
	}
}
