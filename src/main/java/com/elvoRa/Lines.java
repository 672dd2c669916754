/*
 * Plain holder for one route: a name, start and end ids and several count values, all kept as
 * strings exactly as set. Each field has a getter and a setter with no checks or conversion, so
 * null or non-numeric counts pass through unchanged to whoever reads them.
 */
package com.elvoRa;

/**
 * 线路 
 * 
 * **/
public class Lines {
	private String line_Name;
	private String start_id;
	private String end_id;
	private String sCarcnt;
	private String cmpcnt;
	private String ginfocnt;//货源信息
	private String tCarcnt;
	
	public String getGinfocnt() {
		return ginfocnt;
	}
	public void setGinfocnt(String ginfocnt) {
		this.ginfocnt = ginfocnt;
	}
	
	public String getLine_Name() {
		return line_Name;
	}
	public void setLine_Name(String line_Name) {
		this.line_Name = line_Name;
	}
	public String getStart_id() {
		return start_id;
	}
	public void setStart_id(String start_id) {
		this.start_id = start_id;
	}
	public String getEnd_id() {
		return end_id;
	}
	public void setEnd_id(String end_id) {
		this.end_id = end_id;
	}
	public String getsCarcnt() {
		return sCarcnt;
	}
	public void setsCarcnt(String sCarcnt) {
		this.sCarcnt = sCarcnt;
	}
	public String getCmpcnt() {
		return cmpcnt;
	}
	public void setCmpcnt(String cmpcnt) {
		this.cmpcnt = cmpcnt;
	}
	public String gettCarcnt() {
		return tCarcnt;
	}
	public void settCarcnt(String tCarcnt) {
		this.tCarcnt = tCarcnt;
	}
	
}
