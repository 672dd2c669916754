/*
 * Plain holder for one vehicle's plate and its load and size figures, all kept as strings exactly
 * as set; getters return them unchanged, and unset fields read as null.
 */
package entity;

/**
 * A vehicle of a carrier on a line (vinfolist): plate, load, length, width, height and volume as sent.
 */
public class TrucksDesBean
{
	private String regname;
	/**
	 * Load and dimensions carry no unit here; the stored text is what is returned.
	 */
	private String weight;
	private String vlength;
	private String width;
	private String height;
	private String volume;
	public String getRegname() {
		return regname;
	}
	public void setRegname(String regname) {
		this.regname = regname;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getVlength() {
		return vlength;
	}
	public void setVlength(String vlength) {
		this.vlength = vlength;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
}
