/*
 * Holds a selectable vehicle: id and name stored as given, and a checked flag that starts false
 * until setChecked changes it.
 */
package com.elvoRa;

/**
 * 车辆（多选用）：id, name and whether it is checked.
 */
public class VehicleMsg {
	private String id;
	private String name;
	private boolean checked;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
