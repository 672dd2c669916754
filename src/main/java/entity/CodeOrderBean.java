/*
 * Carries eleven text values of one record in a mutable holder; each field has a getter and setter
 * pair that stores and returns the value unchanged, so any parsing, trimming or validation has to
 * happen in the code that fills or reads it.
 */
package entity;

public class CodeOrderBean 
{
	/**
	 * Fields default to null, so a getter called before its setter returns null; an empty string
	 * passed to a setter is kept as empty rather than treated as missing.
	 */
	private String ddbh;
	private String zdr;
	private String ddlx;
	private String ddzt;
	private String zhqy;
	private String xhqy;
	private String zgwd;
	private String zdwd;
	private String zgsd;
	private String zdsd;
	private String ddsj;
	public String getDdbh() {
		return ddbh;
	}
	public void setDdbh(String ddbh) {
		this.ddbh = ddbh;
	}
	public String getZdr() {
		return zdr;
	}
	public void setZdr(String zdr) {
		this.zdr = zdr;
	}
	public String getDdlx() {
		return ddlx;
	}
	public void setDdlx(String ddlx) {
		this.ddlx = ddlx;
	}
	public String getDdzt() {
		return ddzt;
	}
	public void setDdzt(String ddzt) {
		this.ddzt = ddzt;
	}
	public String getZhqy() {
		return zhqy;
	}
	public void setZhqy(String zhqy) {
		this.zhqy = zhqy;
	}
	public String getXhqy() {
		return xhqy;
	}
	public void setXhqy(String xhqy) {
		this.xhqy = xhqy;
	}
	public String getZgwd() {
		return zgwd;
	}
	public void setZgwd(String zgwd) {
		this.zgwd = zgwd;
	}
	public String getZdwd() {
		return zdwd;
	}
	public void setZdwd(String zdwd) {
		this.zdwd = zdwd;
	}
	public String getZgsd() {
		return zgsd;
	}
	public void setZgsd(String zgsd) {
		this.zgsd = zgsd;
	}
	public String getZdsd() {
		return zdsd;
	}
	public void setZdsd(String zdsd) {
		this.zdsd = zdsd;
	}
	public String getDdsj() {
		return ddsj;
	}
	public void setDdsj(String ddsj) {
		this.ddsj = ddsj;
	} 
	
	
}
