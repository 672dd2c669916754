/*
 * Two strings set one by one; only name has a getter.
 */
package com.elvoRa;

/**
 * 车型：id and name.
 */
public class Vehicle {
	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
