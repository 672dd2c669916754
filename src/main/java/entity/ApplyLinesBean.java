/*
 * Holds six text values of one record in a mutable holder with the implicit public no-argument
 * constructor, each read and written through its own getter and setter with no checks or
 * conversion.
 */
package entity;

public class ApplyLinesBean  
{
	/**
	 * Every field starts as null and stays null until its setter runs.
	 */
	private String gsid;
	private String gsmc;
	private String lxr;
	private String lxrdh;
	private String sqsj;
	private String xlmc;
	public String getXlmc() {
		return xlmc;
	}
	public void setXlmc(String xlmc) {
		this.xlmc = xlmc;
	}
	public String getGsmc() {
		return gsmc;
	}
	public void setGsmc(String gsmc) {
		this.gsmc = gsmc;
	}
	public String getGsid() {
		return gsid;
	}
	public void setGsid(String gsid) {
		this.gsid = gsid;
	}
	public String getSqsj() {
		return sqsj;
	}
	public void setSqsj(String sqsj) {
		this.sqsj = sqsj;
	}
	public String getLxr() {
		return lxr;
	}
	public void setLxr(String lxr) {
		this.lxr = lxr;
	}
	public String getLxrdh() {
		return lxrdh;
	}
	public void setLxrdh(String lxrdh) {
		this.lxrdh = lxrdh;
	}
}
