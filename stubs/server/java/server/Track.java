package server;

// Stands in for the servers' GPS records of one vehicle: a point a minute, generated from the
// clock. A moving vehicle drives its route (a line through named places) out and back, each leg
// LEG minutes long: it drives at the speeds of SPEEDS until the end of the route and waits there
// for the rest of the leg (ACC on for the first 10 minutes, door open from minute 10 to 25, when
// the probes warm up). A vehicle with one place stays parked there, ACC off.

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Track {
	static final int LEG = 150;
	/** Minute index of 2024-01-01 00:00 UTC, where the odometers start counting. */
	private static final long M0 = 1704067200000L / 60000;
	/** km/h, one a minute: every band from 20-40 to 100-120 comes by on each leg. */
	private static final int[] SPEEDS = {25, 34, 47, 58, 66, 74, 83, 91, 98, 104, 112, 117, 108, 95, 86, 77, 69, 61, 52, 43, 36, 30};
	/** Roads wind: km driven per km of straight line. */
	private static final double WIND = 1.3;

	final String objId, regName, driver, tel, alarm, explan;
	private final String[] names, roads;
	private final double[] lat, lon, cum;
	private final double dLat, dLon, base;
	private final int phase, seed;
	/** pos[k]: km from the start of the route at minute k of a leg; the leg's drive ends at minute drive. */
	private final double[] pos;
	private final int drive;

	Track(JSONObject v, JSONObject offset, int seed) throws JSONException {
		objId = v.getString("ObjID");
		regName = v.getString("RegName");
		driver = v.getString("DriverName");
		tel = v.getString("DriverTel");
		explan = v.getString("ObjExplan");
		alarm = v.optString("alarm", "正常");
		base = v.getDouble("odometer");
		phase = v.optInt("phase");
		this.seed = seed;
		dLat = offset.getDouble("lat");
		dLon = offset.getDouble("lon");
		JSONArray r = v.getJSONArray("route");
		JSONArray rd = v.getJSONArray("roads");
		int n = r.length();
		names = new String[n];
		roads = new String[rd.length()];
		lat = new double[n];
		lon = new double[n];
		cum = new double[n];
		for (int i = 0; i < n; i++) {
			JSONArray p = r.getJSONArray(i);
			names[i] = p.getString(0);
			lat[i] = p.getDouble(1);
			lon[i] = p.getDouble(2);
			if (i > 0) {
				cum[i] = cum[i - 1] + WIND * km(lat[i - 1], lon[i - 1], lat[i], lon[i]);
			}
		}
		for (int i = 0; i < roads.length; i++) {
			roads[i] = rd.getString(i);
		}
		double len = cum[n - 1];
		int k = 0;
		double d = 0;
		double[] p = new double[LEG + 1];
		while (n > 1 && d < len) {
			p[k] = d;
			d += speed(k) / 60.0;
			k++;
		}
		p[k] = len;
		pos = p;
		drive = n > 1 ? k : 0;
	}

	private int speed(int k) {
		return SPEEDS[(k + seed * 5) % SPEEDS.length];
	}

	/** The vehicle's point at minute index m (epoch millis / 60000). */
	Point at(long m) {
		Point p = new Point();
		p.m = m;
		double len = cum[cum.length - 1];
		long rel = m - M0 + phase;
		long cycle = Math.floorDiv(rel, 2 * LEG);
		int k = Math.floorMod(rel, 2 * LEG);
		boolean back = k >= LEG;
		k %= LEG;
		// minutes since the drive ended; a parked vehicle has no drive
		int stop = drive == 0 ? LEG : k < drive ? -1 : k - drive;
		double d = stop < 0 ? pos[k] : len;
		p.odo = base + cycle * 2 * len + (back ? len : 0) + d;
		p.speed = stop < 0 ? speed(k) : 0;
		p.acc = stop < 10;
		p.door = stop >= 10 && stop < 25 ? "开" : "关";
		p.cooler = p.acc ? "开" : "关";
		if (back) {
			d = len - d;
		}
		int s = 0;
		while (s < cum.length - 2 && d > cum[s + 1]) {
			s++;
		}
		if (cum.length > 1) {
			double f = (d - cum[s]) / (cum[s + 1] - cum[s]);
			p.lat = lat[s] + f * (lat[s + 1] - lat[s]);
			p.lon = lon[s] + f * (lon[s + 1] - lon[s]);
			p.dir = back ? bearing(lat[s + 1], lon[s + 1], lat[s], lon[s]) : bearing(lat[s], lon[s], lat[s + 1], lon[s + 1]);
		} else {
			p.lat = lat[0];
			p.lon = lon[0];
			p.dir = seed * 45 % 360;
		}
		p.road = roads[Math.min(s, roads.length - 1)];
		int near = 0;
		for (int i = 1; i < names.length; i++) {
			if (km(p.lat, p.lon, lat[i], lon[i]) < km(p.lat, p.lon, lat[near], lon[near])) {
				near = i;
			}
		}
		p.place = names[near];
		p.info = "距" + names[near] + round(km(p.lat, p.lon, lat[near], lon[near]), 1) + "公里";
		double warm = stop >= 10 && stop < 25 ? 0.5 * (stop - 9) : stop >= 25 && stop < 35 ? 0.75 * (35 - stop) : 0;
		for (int i = 0; i < 4; i++) {
			p.t[i] = round(3.0 + 0.6 * i + Math.sin(2 * Math.PI * (m + 23 * i + 37 * seed) / 180) + warm * (1 - 0.15 * i), 1);
		}
		p.mapLat = round(p.lat + dLat, 6);
		p.mapLon = round(p.lon + dLon, 6);
		p.lat = round(p.lat, 6);
		p.lon = round(p.lon, 6);
		p.odo = round(p.odo, 1);
		return p;
	}

	static double round(double x, int places) {
		double f = Math.pow(10, places);
		return Math.round(x * f) / f;
	}

	private static double km(double la1, double lo1, double la2, double lo2) {
		double a = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2)
				+ Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	private static int bearing(double la1, double lo1, double la2, double lo2) {
		double x = (lo2 - lo1) * Math.cos(Math.toRadians((la1 + la2) / 2));
		return Math.floorMod(Math.round(Math.toDegrees(Math.atan2(x, la2 - la1))), 360);
	}

	static class Point {
		long m;
		double lat, lon, mapLat, mapLon, odo;
		int speed, dir;
		boolean acc;
		String door, cooler, place, road, info;
		double[] t = new double[4];
	}
}
