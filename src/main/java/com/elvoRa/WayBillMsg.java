/*
 * Holds one waybill's display fields, all kept as strings, including the area count and creation
 * date. They are exposed both as public fields and through getters and setters, and WayBillAdapter
 * reads them through the getters.
 */
package com.elvoRa;

class WayBillMsg
{
	public String WaybillNo;
	public String StrStatus;
	public String AreaCount;
	public String CaretedUser;
	public String CreatedDate;
	public String ModifiedUser;
	
	
	public String getWaybillNo() {
		return WaybillNo;
	}
	public void setWaybillNo(String waybillNo) {
		WaybillNo = waybillNo;
	}
	public String getStrStatus() {
		return StrStatus;
	}
	public void setStrStatus(String strStatus) {
		StrStatus = strStatus;
	}
	public String getAreaCount() {
		return AreaCount;
	}
	public void setAreaCount(String areaCount) {
		AreaCount = areaCount;
	}
	public String getCaretedUser() {
		return CaretedUser;
	}
	public void setCaretedUser(String caretedUser) {
		CaretedUser = caretedUser;
	}
	public String getCreatedDate() {
		return CreatedDate;
	}
	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}
	public String getModifiedUser() {
		return ModifiedUser;
	}
	public void setModifiedUser(String modifiedUser) {
		ModifiedUser = modifiedUser;
	}
	
}
