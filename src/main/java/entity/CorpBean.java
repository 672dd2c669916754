/*
 * Plain holder for one carrier: name, id, three count texts, and a contact name and phone, all
 * strings. Each setter stores its value unchanged and each getter returns it; nothing is parsed or
 * checked, so a field never set reads as null.
 */
package entity;

/**
 * A carrier on a line (vcomlist); the counts hold the bracketed text the list shows.
 */
public class CorpBean
{
	private String corpName;
	private String corpId;
	/**
	 * Counts are text, not numbers, so any arithmetic on them needs parsing first.
	 */
	private String startCnt;
	private String totalCnt;
	private String applyCnt;
	private String contactTel;
	private String contactName;
	public String getCorpName() {
		return corpName;
	}
	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}
	public String getCorpId() {
		return corpId;
	}
	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}
	public String getStartCnt() {
		return startCnt;
	}
	public void setStartCnt(String startCnt) {
		this.startCnt = startCnt;
	}
	public String getTotalCnt() {
		return totalCnt;
	}
	public void setTotalCnt(String totalCnt) {
		this.totalCnt = totalCnt;
	}
	public String getApplyCnt() {
		return applyCnt;
	}
	public void setApplyCnt(String applyCnt) {
		this.applyCnt = applyCnt;
	}
	public String getContactTel() {
		return contactTel;
	}
	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
}
