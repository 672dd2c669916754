/*
 * Plain holder for one freight offer's text, info id and contact name and phone; each setter
 * stores its string unchanged and each getter returns it, with no checks, so any field left unset
 * reads as null.
 */
package com.elvoRa;

/**
 * 货源信息：filled from the JSON keys ginfocontent, infoid, contactname and contacttel.
 */
public class CargoMsg {
	private String ginfocontent;
	private String infoid;
	private String contactname;
	private String contacttel;

	public String getGinfocontent() {
		return ginfocontent;
	}
	public void setGinfocontent(String ginfocontent) {
		this.ginfocontent = ginfocontent;
	}
	public String getInfoid() {
		return infoid;
	}
	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}
	public String getContactname() {
		return contactname;
	}
	public void setContactname(String contactname) {
		this.contactname = contactname;
	}
	public String getContacttel() {
		return contacttel;
	}
	public void setContacttel(String contacttel) {
		this.contacttel = contacttel;
	}
}
