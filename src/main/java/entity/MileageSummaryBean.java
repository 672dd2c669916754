/*
 * Holds ten text values of one record through getter and setter pairs with no validation or
 * conversion, matching the field list of MileageDetailBean name for name.
 */
package entity;

public class MileageSummaryBean 
{
	/**
	 * Each field is null until its setter runs; a setter given null or an empty string stores it
	 * as is, so readers must handle both.
	 */
	private String cpmc;
	private String cpid;
	private String xslc;
	private String yh;
	private String qssj;
	private String qslc;
	private String qsdd;
	private String jssj;
	private String jslc;
	private String jsdd;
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
	public String getXslc() {
		return xslc;
	}
	public void setXslc(String xslc) {
		this.xslc = xslc;
	}
	public String getYh() {
		return yh;
	}
	public void setYh(String yh) {
		this.yh = yh;
	}
	public String getQssj() {
		return qssj;
	}
	public void setQssj(String qssj) {
		this.qssj = qssj;
	}
	public String getQslc() {
		return qslc;
	}
	public void setQslc(String qslc) {
		this.qslc = qslc;
	}
	public String getQsdd() {
		return qsdd;
	}
	public void setQsdd(String qsdd) {
		this.qsdd = qsdd;
	}
	public String getJssj() {
		return jssj;
	}
	public void setJssj(String jssj) {
		this.jssj = jssj;
	}
	public String getJslc() {
		return jslc;
	}
	public void setJslc(String jslc) {
		this.jslc = jslc;
	}
	public String getJsdd() {
		return jsdd;
	}
	public void setJsdd(String jsdd) {
		this.jsdd = jsdd;
	}
	
	
}
