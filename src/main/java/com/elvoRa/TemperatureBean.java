/*
 * Holds one row of the temperature detail as strings: the plate, the GPS time, four temperature
 * readings, and the door and cooling-unit states. Setters store values unchanged and getters
 * return them; nothing is parsed or checked, so unset fields read as null.
 */
package com.elvoRa;

/**
 * 温度明细的一行：车牌, GPS时间, 温度1-4, 门磁状态, 冷机状态.
 */
public class TemperatureBean {
	private String RegName;
	private String GpsTime;
	/**
	 * Readings are text, so their unit and format are whatever was stored.
	 */
	private String Tmp1;
	private String Tmp2;
	private String Tmp3;
	private String Tmp4;
	private String Mczt;
	private String Ljzt;

	public String getRegName() {
		return RegName;
	}
	public void setRegName(String regName) {
		RegName = regName;
	}
	public String getGpsTime() {
		return GpsTime;
	}
	public void setGpsTime(String gpsTime) {
		GpsTime = gpsTime;
	}
	public String getTmp1() {
		return Tmp1;
	}
	public void setTmp1(String tmp1) {
		Tmp1 = tmp1;
	}
	public String getTmp2() {
		return Tmp2;
	}
	public void setTmp2(String tmp2) {
		Tmp2 = tmp2;
	}
	public String getTmp3() {
		return Tmp3;
	}
	public void setTmp3(String tmp3) {
		Tmp3 = tmp3;
	}
	public String getTmp4() {
		return Tmp4;
	}
	public void setTmp4(String tmp4) {
		Tmp4 = tmp4;
	}
	public String getMczt() {
		return Mczt;
	}
	public void setMczt(String mczt) {
		Mczt = mczt;
	}
	public String getLjzt() {
		return Ljzt;
	}
	public void setLjzt(String ljzt) {
		Ljzt = ljzt;
	}
}
