/*
 * Holds one cargo entry as six strings, filled from the JSON keys ginfoid, ginfocontent,
 * contactname, contacttel, linename and appdate, and read back by the adapter to fill a row.
 */
package com.elvoRa;

class ApplyCargoMsg {
 
 /**
  * These fields are public as well as exposed through the getters and setters below.
  */
 public String ginfoid;
 public String GInfoContent;
 public String ContactName;
 public String ContactTel;
 public String LineName;
 public String AppDate;
public String getGinfoid() {
	return ginfoid;
}
public void setGinfoid(String ginfoid) {
	this.ginfoid = ginfoid;
}
public String getGInfoContent() {
	return GInfoContent;
}
public void setGInfoContent(String gInfoContent) {
	GInfoContent = gInfoContent;
}
public String getContactName() {
	return ContactName;
}
public void setContactName(String contactName) {
	ContactName = contactName;
}
public String getContactTel() {
	return ContactTel;
}
public void setContactTel(String contactTel) {
	ContactTel = contactTel;
}
public String getLineName() {
	return LineName;
}
public void setLineName(String lineName) {
	LineName = lineName;
}
public String getAppDate() {
	return AppDate;
}
public void setAppDate(String appDate) {
	AppDate = appDate;
}

}
