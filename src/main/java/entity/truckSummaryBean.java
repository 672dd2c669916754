/*
 * Holds eleven text values of one record behind plain getters and setters; the class name begins
 * with a lowercase letter, and since Java names are case sensitive every reference to it must use
 * that exact spelling.
 */
package entity;

public class truckSummaryBean  
{
	private String cp;
	/**
	 * GPSsj starts with a capital, so setGPSsj writes it by bare name, and java.beans naming maps
	 * getGPSsj to property GPSsj unchanged because its first two letters are uppercase.
	 */
	private String GPSsj;
	private String sjxm;
	private String sjdh;
	private String sd;
	private String qy;
	private String lm;
	private String db;
	private String bjzt;
	private String zt;
	/**
	 * Only one temperature string is kept here, stored exactly as given to its setter.
	 */
	private String temperature;
	public String getCp() {
		return cp;
	}
	public void setCp(String cp) {
		this.cp = cp;
	}
	public String getGPSsj() {
		return GPSsj;
	}
	public void setGPSsj(String gPSsj) {
		GPSsj = gPSsj;
	}
	public String getSjxm() {
		return sjxm;
	}
	public void setSjxm(String sjxm) {
		this.sjxm = sjxm;
	}
	public String getSjdh() {
		return sjdh;
	}
	public void setSjdh(String sjdh) {
		this.sjdh = sjdh;
	}
	public String getSd() {
		return sd;
	}
	public void setSd(String sd) {
		this.sd = sd;
	}
	public String getQy() {
		return qy;
	}
	public void setQy(String qy) {
		this.qy = qy;
	}
	public String getLm() {
		return lm;
	}
	public void setLm(String lm) {
		this.lm = lm;
	}
	public String getDb() {
		return db;
	}
	public void setDb(String db) {
		this.db = db;
	}
	public String getBjzt() {
		return bjzt;
	}
	public void setBjzt(String bjzt) {
		this.bjzt = bjzt;
	}
	public String getZt() {
		return zt;
	}
	public void setZt(String zt) {
		this.zt = zt;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	
}
