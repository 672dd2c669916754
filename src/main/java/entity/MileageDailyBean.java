/*
 * Holds seven text values of one record with plain getters and setters that copy values in and out
 * without checks.
 */
package entity;

public class MileageDailyBean 
{
	private String cpmc;
	private String cpid;
	private String yh;
	private String GPSsj;
	private String xslc;
	private String kswz;
	private String jswz;
	public String getCpmc() {
		return cpmc;
	}
	public void setCpmc(String cpmc) {
		this.cpmc = cpmc;
	}
	public String getCpid() {
		return cpid;
	}
	public String getYh() {
		return yh;
	}
	public void setYh(String yh) {
		this.yh = yh;
	}
	/**
	 * This setter sits apart from getCpid, but member order has no effect in Java, so the pair
	 * still forms one property.
	 */
	public void setCpid(String cpid) {
		this.cpid = cpid;
	}
	public String getGPSsj() {
		return GPSsj;
	}
	/**
	 * The field name starts with an uppercase letter and differs from the parameter only in case,
	 * so the bare assignment writes the field without needing this.
	 */
	public void setGPSsj(String gPSsj) {
		GPSsj = gPSsj;
	}
	public String getXslc() {
		return xslc;
	}
	public void setXslc(String xslc) {
		this.xslc = xslc;
	}
	public String getKswz() {
		return kswz;
	}
	public void setKswz(String kswz) {
		this.kswz = kswz;
	}
	public String getJswz() {
		return jswz;
	}
	public void setJswz(String jswz) {
		this.jswz = jswz;
	}
	
	
}
