/*
 * Holds ten text values of one record, among them four probe fields and a lat, lon and placeName
 * group, each behind a getter and setter that copy the value unchanged.
 */
package entity;

public class OverTemperatureBean 
{
	private String cpmc;
	private String cpid;
	/**
	 * The four probe values are separate fields rather than an array, so code that walks them must
	 * call getProbe1 through getProbe4 one by one.
	 */
	private String probe1;
	private String probe2;
	private String probe3;
	private String probe4;
	private String cwsj;
	/**
	 * lat and lon are kept as strings, so any numeric use needs parsing by the caller, and a
	 * malformed value only shows up there.
	 */
	private String lat;
	private String lon;
	private String placeName;
	public String getPlaceName() {
		return placeName;
	}
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	
	public String getCpmc() {
		return cpmc;
	}
	public void setCpmc(String cpmc) {
		this.cpmc = cpmc;
	}
	public String getCpid() {
		return cpid;
	}
	public void setCpid(String cpid) {
		this.cpid = cpid;
	}
	public String getProbe1() {
		return probe1;
	}
	public void setProbe1(String probe1) {
		this.probe1 = probe1;
	}
	public String getProbe2() {
		return probe2;
	}
	public void setProbe2(String probe2) {
		this.probe2 = probe2;
	}
	public String getProbe3() {
		return probe3;
	}
	public void setProbe3(String probe3) {
		this.probe3 = probe3;
	}
	public String getProbe4() {
		return probe4;
	}
	public void setProbe4(String probe4) {
		this.probe4 = probe4;
	}
	public String getCwsj() {
		return cwsj;
	}
	public void setCwsj(String cwsj) {
		this.cwsj = cwsj;
	}
	
	
}
