package entity;

/**
 * A truck of the truck list: cphm plate, sjxm driver's name, sjdh driver's phone.
 */
public class TrucksBean
{
	private String cphm;
	private String sjxm;
	private String sjdh;
	public String getCphm() {
		return cphm;
	}
	public void setCphm(String cphm) {
		this.cphm = cphm;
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
}
