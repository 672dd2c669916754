/*
 * Holds a vehicle's plate number, run distance and run time in hours, exposed both as public
 * fields and through getters and setters.
 */
package com.elvoRa;

class VehicleAnalyseMsg
{
	public String RegName;   //车牌号
	public double RunOdometers;    //运作里程
	public double RunTimes;  //运作时间(小时)
	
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
}
