/*
 * Holds one chart row: the date text and that day's ACC time, both set from the reply in
 * AccVehicleChart.
 */
package com.elvoRa;

class AccVehicleMsg {
	public String GPSTime;
	public String getGPSTime() {
		return GPSTime;
	}
	public void setGPSTime(String gPSTime) {
		GPSTime = gPSTime;
	}
	public double getDayAccTime() {
		return DayAccTime;
	}
	public void setDayAccTime(double dayAccTime) {
		DayAccTime = dayAccTime;
	}
	public double DayAccTime;
}
