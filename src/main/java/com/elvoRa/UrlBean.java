package com.elvoRa;

/**
 * Holds the service base addresses; the truck list builds its endpoint from getUrlPrex_code.
 * The e6yun, s7 and code addresses can each be set by the system property of its field's name.
 */
public class UrlBean {
	private String urlPrex_e6yun = System.getProperty("urlPrex_e6yun", "http://www.fleetcloud.example/control/ajax/mobile.ashx");
	private String urlPrex_s7 = System.getProperty("urlPrex_s7", "http://s12.trackhost.example");
	private String urlPrex_code = System.getProperty("urlPrex_code", "http://3g.trackhk.example/mobileDataInterface");
	private String urlPrex_dev = "http://192.168.0.29:9080/mobileDataInterface";
	
	public String getUrlPrex_e6yun() {
		return urlPrex_e6yun;
	}
	public String getUrlPrex_s7() {
		return urlPrex_s7;
	}

	public String getUrlPrex_code() {
		return urlPrex_code;
	}
	
	public String getUrlPrex_dev() {
		return urlPrex_dev;
	}
}
