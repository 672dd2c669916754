package entity;

/**
 * An application received for a line: xlmc line, sqrmc applicant, sqrid applicant id, sqsj date, lxrdh phone.
 */
public class ReceiveLinesBean
{
	private String xlmc;
	private String sqrmc;
	private String sqrid;
	private String sqsj;
	private String lxrdh;
	public String getXlmc() {
		return xlmc;
	}
	public void setXlmc(String xlmc) {
		this.xlmc = xlmc;
	}
	public String getSqrmc() {
		return sqrmc;
	}
	public void setSqrmc(String sqrmc) {
		this.sqrmc = sqrmc;
	}
	public String getSqrid() {
		return sqrid;
	}
	public void setSqrid(String sqrid) {
		this.sqrid = sqrid;
	}
	public String getSqsj() {
		return sqsj;
	}
	public void setSqsj(String sqsj) {
		this.sqsj = sqsj;
	}
	public String getLxrdh() {
		return lxrdh;
	}
	public void setLxrdh(String lxrdh) {
		this.lxrdh = lxrdh;
	}
}
