/*
 * Mutable holder for one cargo info entry. ReceiveCargo fills it through the setters from one
 * object of the server's data array, and ReceiveCargoAdapter reads it to fill one row.
 */
package com.elvoRa;

//实体类：应收货的货源信息
class ReceiveCargoMsg {
	
	public String ginfoid; // ginfoid 货源信息代码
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

	/**
	 * All fields are public and stay null until a setter runs, so they can also be written
	 * directly without the setters.
	 */
	public String GInfoContent; // GInfoContent 货源信息内容
	public String ContactName; // ContactName 联系人名称
	public String ContactTel; // ContactTel 联系方式
	public String LineName;   //线路名称
	public String AppDate;   //申请日期
	
}
