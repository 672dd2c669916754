/*
 * Holds one record from the single-vehicle reply (registration name, mileage, running hours and
 * GPS time text), filled by SingleVehicleChart from each "data" element and read back as chart
 * values and bar labels.
 */
package com.elvoRa;

class SingleVehicleMsg {
	public String RegName;
	public double RunOdometers;
	public double RunTimes;
	/**
	 * When SingleVehicleChart sets this, it holds only the first ten characters of the reply's
	 * time string.
	 */
	public String GPSTime;
	
	
	public String getRegName() {
		return RegName;
	}
	public void setRegName(String regName) {
		RegName = regName;
	}
	public double getRunOdometers() {
		return RunOdometers;
	}
	public void setRunOdometers(double runOdometers) {
		RunOdometers = runOdometers;
	}
	public double getRunTimes() {
		return RunTimes;
	}
	public void setRunTimes(double runTimes) {
		RunTimes = runTimes;
	}
	public String getGPSTime() {
		return GPSTime;
	}
	public void setGPSTime(String gPSTime) {
		GPSTime = gPSTime;
	}
	
}
