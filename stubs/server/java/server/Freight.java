package server;

// Stands in for the e6yun freight server (the commands posted to control/ajax/mobile.ashx): cities,
// lines between them, companies and their vehicles on the lines, cargo offers, and the capacity and
// cargo applications between users. Records come from stubs/server/freight.json; applications made
// through the app are kept in memory.

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Freight {

	private final Map<String, String> cityNames = new HashMap<String, String>();	// 城市id -> 名称（去掉“市”）
	private JSONObject pos;				// 城市id -> [经度,纬度]
	private List<String[]> lines;		// [起点id,终点id]
	private List<String[]> corps;		// [corpid,公司名,联系人,电话,所属用户]
	private List<String[]> vehicles;	// [corpid,线路序号,车牌,车型id,载重,长,宽,高,体积]
	private List<String[]> offers;		// [infoid,线路序号,货源内容,联系人,电话,发布用户]
	private List<String[]> capApps;		// 运力申请 [申请用户,corpid,线路序号,电话,申请时间]
	private List<String[]> gApps;		// 货源申请 [申请用户,infoid,电话,申请时间]

	public Freight(Path dir) {
		try {
			for (String l : Files.readAllLines(dir.resolve("../../assets/cities.txt"), StandardCharsets.UTF_8)) {
				String[] f = l.split(",");
				if (f.length == 3) {
					cityNames.put(f[1], f[2].replaceAll("市$", ""));
				}
			}
			JSONObject d = new JSONObject(new String(Files.readAllBytes(dir.resolve("freight.json")), StandardCharsets.UTF_8));
			pos = d.getJSONObject("pos");
			lines = rows(d.getJSONArray("lines"));
			corps = rows(d.getJSONArray("corps"));
			vehicles = rows(d.getJSONArray("vehicles"));
			offers = rows(d.getJSONArray("offers"));
			capApps = rows(d.getJSONArray("capapps"));
			gApps = rows(d.getJSONArray("gapps"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static List<String[]> rows(JSONArray a) throws JSONException {
		List<String[]> l = new ArrayList<String[]>();
		for (int i = 0; i < a.length(); i++) {
			JSONArray r = a.getJSONArray(i);
			String[] s = new String[r.length()];
			for (int j = 0; j < s.length; j++) {
				s[j] = r.getString(j);
			}
			l.add(s);
		}
		return l;
	}

	/** msg: now,command,... split on ","; returns the whole reply. */
	public synchronized String handle(String[] m) {
		try {
			switch (m[1]) {
			case "localvinfo":
				return page(near(capLines(""), m[2], m[3]), li -> vLine(li, ""), m[4]);
			case "commvinfo":
				return page(first(capLines(""), li -> has(offers, 1, li, 5, m[2])), li -> vLine(li, ""), m[3]);
			case "localginfo":
				return page(near(cargoLines(), m[2], m[3]), this::gLine, m[4]);
			case "commginfo":
				return page(first(cargoLines(), li -> vehicles.stream().anyMatch(v -> v[1].equals("" + li) && m[2].equals(corp(v[0])[4]))), this::gLine, m[3]);
			case "schvinfo":
				return page(capLines(m[4]).stream().filter(li -> ends(li, m[2], m[3]) && (any(m[5]) || lineName(li).contains(m[5])
						|| onLine(li, m[4]).stream().anyMatch(v -> v[2].contains(m[5]) || corp(v[0])[1].contains(m[5]) || corp(v[0])[2].contains(m[5]))))
						.collect(Collectors.toList()), li -> vLine(li, m[4]), m[7]);
			case "schginfo":
				return page(cargoLines().stream().filter(li -> ends(li, m[2], m[3]) && (any(m[4]) || lineName(li).contains(m[4])
						|| offers.stream().anyMatch(o -> o[1].equals("" + li) && (o[2].contains(m[4]) || o[3].contains(m[4])))))
						.collect(Collectors.toList()), this::gLine, m[6]);
			case "vcomlist": {
				int li = line(m[2], m[3]);
				// startcnt (可运) is counted among the company's own vehicles on the line, all of which
				// leave from its start, so it equals vehiclecnt.
				return page(onLine(li, m[4]).stream().map(v -> v[0]).distinct().collect(Collectors.toList()), c -> {
					String own = "" + onLine(li, m[4]).stream().filter(v -> v[0].equals(c)).count();
					return new JSONObject().put("corpname", corp(c)[1]).put("corpid", c).put("startcnt", own).put("vehiclecnt", own)
							.put("vpublishcnt", "" + capApps.stream().filter(a -> a[1].equals(c) && a[2].equals("" + li)).count())
							.put("contacttel", corp(c)[3]).put("contactname", corp(c)[2]);
				}, m[6]);
			}
			case "vinfolist":
				return page(onLine(line(m[2], m[3]), m[5]).stream().filter(v -> v[0].equals(m[4])).collect(Collectors.toList()), v -> new JSONObject()
						.put("regname", v[2]).put("weight", v[4]).put("vlength", v[5]).put("width", v[6]).put("height", v[7]).put("volume", v[8]), m[7]);
			case "ginfolist": {
				String li = "" + line(m[2], m[3]);
				return page(offers.stream().filter(o -> o[1].equals(li)).collect(Collectors.toList()), o -> new JSONObject()
						.put("ginfocontent", o[2]).put("infoid", o[0]).put("contactname", o[3]).put("contacttel", o[4]), m[5]);
			}
			case "appcorp": {
				// 时间,appcorp,起点,终点,用户名,公司编号,电话
				String li = "" + line(m[2], m[3]);
				if (any(m[4]) || onLine(Integer.parseInt(li), "").stream().noneMatch(v -> v[0].equals(m[5]))) {
					return "{\"result\":\"0\",\"msgDesc\":\"该线路没有此公司的运力\"}";
				}
				if (capApps.stream().anyMatch(a -> a[0].equals(m[4]) && a[1].equals(m[5]) && a[2].equals(li))) {
					return "{\"result\":\"2\"}";
				}
				capApps.add(new String[] { m[4], m[5], li, m[6], m[0] });
				return "{\"result\":\"1\"}";
			}
			case "appginfo": {
				// 时间,appginfo,起点,终点,用户名,货源编号,电话
				String li = "" + line(m[2], m[3]);
				if (any(m[4]) || offers.stream().noneMatch(o -> o[0].equals(m[5]) && o[1].equals(li))) {
					return "{\"result\":\"0\"}";
				}
				if (gApps.stream().anyMatch(a -> a[0].equals(m[4]) && a[1].equals(m[5]))) {
					return "{\"result\":\"2\"}";
				}
				gApps.add(new String[] { m[4], m[5], m[6], m[0] });
				return "{\"result\":\"1\"}";
			}
			case "mycorpappsend":
				return page(newest(capApps, a -> a[0].equals(m[2])), a -> new JSONObject()
						.put("linename", lineName(Integer.parseInt(a[2]))).put("corpname", corp(a[1])[1]).put("corpid", a[1])
						.put("appdate", a[4]).put("contactname", corp(a[1])[2]).put("contacttel", corp(a[1])[3]), m[3]);
			case "vehicleapprecieved":
				return page(newest(capApps, a -> m[2].equals(corp(a[1])[4])), a -> new JSONObject()
						.put("linename", lineName(Integer.parseInt(a[2]))).put("usname", a[0]).put("userid", a[0])
						.put("appdate", a[4]).put("contacttel", a[3]), m[3]);
			case "ginfoappsend":
				return page(newest(gApps, a -> a[0].equals(m[2])), a -> gApp(a, offer(a[1])[3], offer(a[1])[4]), m[3]);
			case "ginfoapprecieved":
				return page(newest(gApps, a -> m[2].equals(offer(a[1])[5])), a -> gApp(a, a[0], a[2]), m[3]);
			default:
				return "{\"result\":\"0\",\"msgDesc\":\"未知命令\"}";
			}
		} catch (JSONException e) {
			return "{\"result\":\"0\",\"msgDesc\":\"1\"}";
		}
	}

	interface Row<T> {
		JSONObject of(T t) throws JSONException;
	}

	/** 15 rows a page, page from 1: {"result":"1","count":"<total>","data":[...]} */
	static <T> String page(List<T> all, Row<T> row, String page) throws JSONException {
		return page(all, row, page, "count");
	}

	static <T> String page(List<T> all, Row<T> row, String page, String countKey) throws JSONException {
		int p = page.matches("\\d+") ? Math.max(1, Integer.parseInt(page)) : 1;
		JSONArray data = new JSONArray();
		for (int i = (p - 1) * 15; i < Math.min(all.size(), p * 15); i++) {
			data.put(row.of(all.get(i)));
		}
		return new JSONObject().put("result", "1").put(countKey, "" + all.size()).put("data", data).toString();
	}

	/** an empty field (or "null", as the app writes a missing value) means any */
	static boolean any(String s) {
		return s == null || s.isEmpty() || "null".equals(s);
	}

	static boolean ofType(String[] v, String type) {
		return any(type) || v[3].equals(type);
	}

	static boolean has(List<String[]> l, int lineCol, int li, int userCol, String user) {
		return l.stream().anyMatch(r -> r[lineCol].equals("" + li) && r[userCol].equals(user));
	}

	String[] corp(String id) {
		return corps.stream().filter(c -> c[0].equals(id)).findFirst().orElse(null);
	}

	String[] offer(String id) {
		return offers.stream().filter(o -> o[0].equals(id)).findFirst().orElse(null);
	}

	int line(String start, String end) {
		return IntStream.range(0, lines.size()).filter(i -> lines.get(i)[0].equals(start) && lines.get(i)[1].equals(end)).findFirst().orElse(-1);
	}

	boolean ends(int li, String start, String end) {
		return (any(start) || lines.get(li)[0].equals(start)) && (any(end) || lines.get(li)[1].equals(end));
	}

	String lineName(int li) {
		return cityNames.get(lines.get(li)[0]) + "-" + cityNames.get(lines.get(li)[1]);
	}

	List<String[]> onLine(int li, String type) {
		return vehicles.stream().filter(v -> v[1].equals("" + li) && ofType(v, type)).collect(Collectors.toList());
	}

	/** lines with vehicles of the type, in file order */
	List<Integer> capLines(String type) {
		return IntStream.range(0, lines.size()).filter(li -> !onLine(li, type).isEmpty()).boxed().collect(Collectors.toList());
	}

	/** lines with cargo offers, in file order */
	List<Integer> cargoLines() {
		return IntStream.range(0, lines.size()).filter(li -> offers.stream().anyMatch(o -> o[1].equals("" + li))).boxed().collect(Collectors.toList());
	}

	/** nearest start city first; without a position the order stays */
	List<Integer> near(List<Integer> l, String lon, String lat) {
		if (!lon.matches("-?[\\d.]+") || !lat.matches("-?[\\d.]+")) {
			return l;
		}
		double x = Double.parseDouble(lon), y = Double.parseDouble(lat), k = Math.cos(Math.toRadians(y));
		l.sort(Comparator.comparingDouble(li -> {
			JSONArray p = pos.optJSONArray(lines.get(li)[0]);
			double dx = (p.optDouble(0) - x) * k, dy = p.optDouble(1) - y;
			return dx * dx + dy * dy;
		}));
		return l;
	}

	/** the lines that match come first, the rest after them */
	static List<Integer> first(List<Integer> l, Predicate<Integer> p) {
		l.sort(Comparator.comparing(li -> p.test(li) ? 0 : 1));
		return l;
	}

	static List<String[]> newest(List<String[]> apps, Predicate<String[]> p) {
		List<String[]> l = apps.stream().filter(p).collect(Collectors.toList());
		Collections.reverse(l);
		return l;
	}

	JSONObject vLine(int li, String type) throws JSONException {
		List<String[]> on = onLine(li, type);
		return new JSONObject().put("startid", lines.get(li)[0]).put("endid", lines.get(li)[1]).put("linename", lineName(li))
				.put("corpcnt", "" + on.stream().map(v -> v[0]).distinct().count())
				.put("startcnt", "" + on.size())
				.put("vehiclecnt", "" + on.size());
	}

	JSONObject gLine(int li) throws JSONException {
		return new JSONObject().put("startid", lines.get(li)[0]).put("endid", lines.get(li)[1]).put("linename", lineName(li))
				.put("ginfocnt", "" + offers.stream().filter(o -> o[1].equals("" + li)).count());
	}

	JSONObject gApp(String[] a, String contactName, String contactTel) throws JSONException {
		String[] o = offer(a[1]);
		return new JSONObject().put("ginfoid", o[0]).put("ginfocontent", o[2]).put("contactname", contactName).put("contacttel", contactTel)
				.put("linename", lineName(Integer.parseInt(o[1]))).put("appdate", a[3]);
	}
}
