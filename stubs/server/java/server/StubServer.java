package server;

// Stands in for the company's servers, on one port of 127.0.0.1: the code base
// (/mobileDataInterface/...), e6yun's freight service (Freight), s7's track service and the SOAP
// logon service (axis2 DataTransmissionService). Users and vehicles come from stubs/server/data.json,
// the vehicles' points from the clock (Track), the cold-chain records from ColdChain.
// Alone: java -cp <test classes>:<android-all jar> server.StubServer PORT

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.Track.Point;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	private static final String CODE = "/mobileDataInterface", E6YUN = "/control/ajax/mobile.ashx",
			S7 = "/telephonemobile/GetTrackData.ashx", SOAP = "/axis2/services/DataTransmissionService";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** At most this many points go into one track or temperature list (the rest thinned out). */
	private static final int MAX = 500;
	/** Litres of fuel a km. */
	private static final double FUEL = 0.25;
	/** Where each endpoint's msg holds the user name and the dbFileName. */
	private static final Map<String, int[]> WHO = Map.ofEntries(Map.entry("/getAllTrucksInf", new int[] {0, 1}),
			Map.entry("/GetLocationDate", new int[] {0, 1}), Map.entry("/multilocation", new int[] {1, 4}),
			Map.entry("/accanalyse", new int[] {1, 5}), Map.entry("/singleanalyse", new int[] {1, 5}),
			Map.entry("/multianalyse", new int[] {1, 5}), Map.entry("/getSpeedAnalysis", new int[] {0, 4}),
			Map.entry("/GetMileageSummary", new int[] {0, 4}), Map.entry("/GetMileageDetail", new int[] {0, 4}),
			Map.entry("/GetMileageDaily", new int[] {0, 4}), Map.entry("/GetOverTemperature", new int[] {0, 4}),
			Map.entry("/getTemperatureDetail", new int[] {0, 5}));

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private final Map<String, List<Track>> cars = new HashMap<String, List<Track>>();
	/** °C: a probe above it is over temperature (data.json's tempLimit). */
	private final double limit;
	private final Freight freight;
	private final ColdChain cold;

	private StubServer(int port) throws IOException, JSONException {
		Path dir = Paths.get("stubs/server");
		JSONObject data = new JSONObject(new String(Files.readAllBytes(dir.resolve("data.json")), UTF_8));
		limit = data.getDouble("tempLimit");
		JSONArray us = data.getJSONArray("users");
		for (int i = 0; i < us.length(); i++) {
			JSONObject u = us.getJSONObject(i);
			JSONArray vs = u.getJSONArray("vehicles");
			List<Track> l = new ArrayList<Track>();
			for (int j = 0; j < vs.length(); j++) {
				l.add(new Track(vs.getJSONObject(j), data.getJSONObject("mapOffset"), j));
			}
			users.put(u.getString("name"), u);
			cars.put(u.getString("name"), l);
		}
		freight = new Freight(dir);
		cold = new ColdChain(dir, this::dbOf);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
	}

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		String b = "http://127.0.0.1:" + s.getPort();
		System.out.println("-DurlPrex_code=" + b + CODE + " -DurlPrex_e6yun=" + b + E6YUN + " -DurlPrex_s7=" + b
				+ " -DcheckLogon_url=" + b + SOAP);
	}

	private String dbOf(String user) {
		JSONObject u = users.get(user);
		return u == null ? null : u.optString("dbFileName");
	}

	private void serve(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		String body = new String(x.getRequestBody().readAllBytes(), UTF_8);
		String type = "application/json; charset=UTF-8";
		byte[] out = null;
		try {
			Matcher pic = Pattern.compile(CODE + "/img/ad_pic0([1-3])\\.jpg").matcher(path);
			if (pic.matches()) {
				out = picture(pic.group(1).charAt(0) - '1');
				type = "image/png";
			} else if (path.equals(CODE + "/VoiceRecognition.apk")) {
				out = apk();
				type = "application/vnd.android.package-archive";
			} else if (path.equals(SOAP)) {
				out = soap(body).getBytes(UTF_8);
				type = "text/xml; charset=UTF-8";
			} else {
				String[] f = new String[0];
				for (String kv : body.split("&")) {
					if (kv.startsWith("msg=")) {
						f = URLDecoder.decode(kv.substring(4), UTF_8).split(",", -1);
					}
				}
				String reply = path.equals(E6YUN) ? freight.handle(f) : path.equals(S7) ? history(f)
						: path.startsWith(CODE + "/") ? code(path.substring(CODE.length()), f) : null;
				out = reply == null ? null : reply.getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = "{\"msgDesc\":\"数据库执行错误\"}".getBytes(UTF_8);
		}
		if (out == null) {
			x.sendResponseHeaders(404, -1);
		} else {
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
		}
		x.close();
	}

	private JSONObject logon(String user, String md5) throws JSONException {
		JSONObject u = users.get(user);
		if (u == null) {
			return new JSONObject().put("status", "0").put("logonDesc", "用户名不存在");
		}
		if (!u.getString("md5").equals(md5)) {
			return new JSONObject().put("status", "0").put("logonDesc", "密码错误");
		}
		return new JSONObject().put("status", "1").put("dbFileName", u.getString("dbFileName"));
	}

	/** checkLogon(userCode, password): password as /CheckLogon takes it (MD5); the reply's text is /CheckLogon's reply. */
	private String soap(String xml) throws JSONException {
		String text = logon(tag(xml, "userCode"), tag(xml, "password")).toString();
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body><ns:checkLogonResponse xmlns:ns=\"http://main\"><ns:return>"
				+ text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</ns:return></ns:checkLogonResponse></soapenv:Body></soapenv:Envelope>";
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + name + "\\b[^>]*>([^<]*)<").matcher(xml);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&") : null;
	}

	private static byte[] picture(int i) throws IOException {
		BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
		Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), new int[] {0x2E7DBE, 0x3FA34D, 0xE58A2B}[i]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The voice recognition package: a zip with one note in it. */
	private static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("assets/readme.txt"));
			z.write("语音识别安装包（替身）".getBytes(UTF_8));
		}
		return out.toByteArray();
	}

	/** GetHistoryDate and s7: user,MD5,plate,start,end[,db]; s7 sends no db. */
	private String history(String[] f) throws JSONException {
		JSONObject u = users.get(at(f, 0));
		String db = at(f, 5);
		if (u == null || !u.getString("md5").equals(at(f, 1)) || db != null && !db.equals(u.getString("dbFileName"))) {
			return new JSONObject().put("status", "3").toString();
		}
		JSONArray a = new JSONArray();
		for (Track t : cars.get(at(f, 0))) {
			if (t.regName.equals(at(f, 2))) {
				for (Point p : thin(points(t, f[3], f[4], 1))) {
					a.put(new JSONObject().put("MapLon", p.mapLon).put("MapLat", p.mapLat).put("Driection", p.dir)
							.put("gpsTime", time(p.m)).put("EarthLon", p.lon).put("EarthLat", p.lat));
				}
			}
		}
		return new JSONObject().put("status", "1").put("truckHisList", a).toString();
	}

	private String code(String path, String[] f) throws JSONException {
		if (path.equals("/CheckLogon")) {
			return logon(at(f, 0), at(f, 1)).toString();
		}
		if (path.equals("/GetHistoryDate")) {
			return history(f);
		}
		String c = cold.handle(path, f);
		if (c != null || !WHO.containsKey(path)) {
			return c;
		}
		String user = at(f, WHO.get(path)[0]), db = at(f, WHO.get(path)[1]);
		if (!users.containsKey(user) || db != null && !db.equals(dbOf(user))) {
			return (path.equals("/GetLocationDate") ? new JSONObject().put("status", "3")
					: new JSONObject().put("msgDesc", "连接串验证失败")).toString();
		}
		List<Track> mine = cars.get(user);
		JSONArray a = new JSONArray();
		switch (path) {
		case "/getAllTrucksInf":
			for (Track t : mine) {
				a.put(new JSONObject().put("ObjID", t.objId).put("RegName", t.regName));
			}
			return new JSONObject().put("result", "1").put("data", a).toString();
		case "/GetLocationDate":
			JSONArray run = new JSONArray(), stop = new JSONArray();
			for (Track t : mine) {
				Point p = t.at(System.currentTimeMillis() / 60000);
				(!"正常".equals(t.alarm) ? a : p.speed > 0 ? run : stop).put(row(t, p));
			}
			return new JSONObject().put("status", "1").put("runTruckCount", "" + run.length())
					.put("stopTruckCount", "" + stop.length()).put("warnTruckCount", "" + a.length())
					.put("runTrucks", run).put("stopTrucks", stop).put("warnTrucks", a).toString();
		case "/multilocation":
			for (Track t : cars(mine, f[2])) {
				a.put(row(t, t.at(System.currentTimeMillis() / 60000)));
			}
			return new JSONObject().put("result", "1").put("data", a).toString();
		case "/accanalyse":
		case "/singleanalyse":
			for (Track t : cars(mine, f[2])) {
				for (Map.Entry<String, List<Point>> d : byDay(points(t, f[3], f[4], 1)).entrySet()) {
					double[] s = stats(d.getValue());
					a.put(path.equals("/accanalyse") ? new JSONObject().put("RegName", t.regName).put("StatTime", d.getKey()).put("DayAccTime", s[2])
							: new JSONObject().put("RegName", t.regName).put("GPSTime", d.getKey()).put("RunOdometers", s[0]).put("RunTimes", s[1]));
				}
			}
			return new JSONObject().put("result", "1").put("data", a).toString();
		case "/multianalyse":
			for (Track t : cars(mine, f[2])) {
				List<Point> l = points(t, f[3], f[4], 1);
				if (!l.isEmpty()) {
					a.put(new JSONObject().put("RegName", t.regName).put("RunOdometers", stats(l)[0]).put("RunTimes", stats(l)[1]));
				}
			}
			return new JSONObject().put("result", "1").put("data", a).toString();
		case "/getSpeedAnalysis":
			for (Track t : cars(mine, f[3])) {
				int[] n = new int[5];
				for (Point p : points(t, f[1], f[2], 1)) {
					if (p.speed >= 20 && p.speed <= 120) {
						n[Math.min(4, (p.speed - 20) / 20)]++;
					}
				}
				if (n[0] + n[1] + n[2] + n[3] + n[4] > 0) {
					a.put(new JSONObject().put("RegName", t.regName).put("A", n[0]).put("B", n[1]).put("C", n[2]).put("D", n[3]).put("E", n[4]));
				}
			}
			return new JSONObject().put("result", "1").put("data", a).toString();
		case "/GetMileageSummary":
			for (Track t : cars(mine, f[3])) {
				List<Point> l = points(t, f[1], f[2], 1);
				if (!l.isEmpty()) {
					Point b = l.get(0), e = l.get(l.size() - 1);
					a.put(km(new JSONObject().put("RegName", t.regName).put("ObjID", t.objId), b, e).put("BeginTime", time(b.m))
							.put("BeginOdometer", "" + b.odo).put("BeginPlaceName", b.place).put("EndTime", time(e.m))
							.put("EndOdometer", "" + e.odo).put("EndPlaceName", e.place));
				}
			}
			return page("result", a, f[5], 15);
		case "/GetMileageDetail":
			for (Track t : cars(mine, f[1])) {
				Point b = null;
				List<Point> l = points(t, f[2], f[3], 1);
				for (int i = 0; i < l.size(); i++) {
					Point p = l.get(i);
					if (b == null && p.speed > 0) {
						b = p;
					} else if (b != null && (p.speed == 0 || i == l.size() - 1)) {
						a.put(km(new JSONObject().put("RegName", t.regName).put("ObjID", t.objId), b, p).put("BGPSTime", time(b.m))
								.put("BOdometer", "" + b.odo).put("BPlaceName", b.place).put("BRoadName", b.road)
								.put("EGPSTime", time(p.m)).put("EOdometer", "" + p.odo).put("EPlaceName", p.place).put("ERoadName", p.road));
						b = null;
					}
				}
			}
			return page("result", a, f[5], 5);
		case "/GetMileageDaily":
			for (Track t : cars(mine, f[1])) {
				for (Map.Entry<String, List<Point>> d : byDay(points(t, f[2], f[3], 1)).entrySet()) {
					Point b = d.getValue().get(0), e = d.getValue().get(d.getValue().size() - 1);
					a.put(km(new JSONObject().put("RegName", t.regName).put("StatTime", d.getKey()), b, e)
							.put("PlaceName", b.place).put("EndPlaceName", e.place));
				}
			}
			return new JSONObject().put("result", "1").put("data", a).toString();
		case "/GetOverTemperature":
			for (Track t : cars(mine, f[3])) {
				for (Point p : points(t, f[1], f[2], 1)) {
					if (Math.max(Math.max(p.t[0], p.t[1]), Math.max(p.t[2], p.t[3])) > limit) {
						a.put(new JSONObject().put("RegName", t.regName).put("T1", "" + p.t[0]).put("T2", "" + p.t[1])
								.put("T3", "" + p.t[2]).put("T4", "" + p.t[3]).put("GPSTime", time(p.m)));
					}
				}
			}
			return page("status", a, f[5], 15);
		default: // getTemperatureDetail: user,ObjID,start,end,spantime,db
			double[] sum = new double[4];
			for (Track t : cars(mine, f[1])) {
				for (Point p : thin(points(t, f[2], f[3], Math.max(1, Integer.parseInt(f[4].trim()))))) {
					JSONObject r = new JSONObject().put("regName", t.regName).put("gpsTime", time(p.m));
					for (int i = 0; i < 4; i++) {
						r.put("tmp" + (i + 1), "" + p.t[i]);
						sum[i] += p.t[i];
					}
					a.put(r.put("mczt", p.door).put("ljzt", p.cooler));
				}
			}
			JSONObject r = new JSONObject().put("status", "1");
			for (int i = 0; i < 4; i++) {
				r.put("avgTp" + (i + 1), "" + Track.round(a.length() == 0 ? 0 : sum[i] / a.length(), 1));
			}
			return r.put("data", a).toString();
		}
	}

	/** A vehicle's position row (GetLocationDate, multilocation). */
	private static JSONObject row(Track t, Point p) throws JSONException {
		JSONObject r = new JSONObject().put("ObjID", t.objId).put("RegName", t.regName).put("Lat", "" + p.lat)
				.put("Lon", "" + p.lon).put("OffLat", "" + p.mapLat).put("OffLon", "" + p.mapLon).put("Direction", "" + p.dir)
				.put("Speed", "" + p.speed).put("GPSTime", time(p.m)).put("GPSStatus", (p.acc ? "ACC开" : "ACC关") + " 定位正常")
				.put("AlarmStatus", t.alarm).put("DriverName", t.driver).put("DriverTel", t.tel).put("PlaceName", p.place)
				.put("RoadName", p.road).put("PointInfo", p.info).put("LatLon", p.lat + "," + p.lon)
				.put("ObjExplan", t.explan).put("Odometer", "" + p.odo).put("Remark", "");
		for (int i = 0; i < 4; i++) {
			r.put("Temperature" + (i + 1), "" + p.t[i]);
		}
		return r;
	}

	/** Adds the km and the fuel from b to e. */
	private static JSONObject km(JSONObject r, Point b, Point e) throws JSONException {
		double km = Track.round(e.odo - b.odo, 1);
		return r.put("DiffOdometer", "" + km).put("OilWastage", "" + Track.round(km * FUEL, 1));
	}

	/** km driven, hours moving, hours with ACC on. */
	private static double[] stats(List<Point> l) {
		double run = 0, acc = 0;
		for (Point p : l) {
			run += p.speed > 0 ? 1 : 0;
			acc += p.acc ? 1 : 0;
		}
		return new double[] {Track.round(l.get(l.size() - 1).odo - l.get(0).odo, 1), Track.round(run / 60, 2), Track.round(acc / 60, 2)};
	}

	private static Map<String, List<Point>> byDay(List<Point> l) {
		Map<String, List<Point>> d = new LinkedHashMap<String, List<Point>>();
		for (Point p : l) {
			d.computeIfAbsent(time(p.m).substring(0, 10), k -> new ArrayList<Point>()).add(p);
		}
		return d;
	}

	private static String page(String key, JSONArray all, String page, int n) throws JSONException {
		int p = Math.max(1, Integer.parseInt(page.trim()));
		JSONArray a = new JSONArray();
		for (int i = (p - 1) * n; i < Math.min(all.length(), p * n); i++) {
			a.put(all.get(i));
		}
		return new JSONObject().put(key, "1").put("totalCount", "" + all.length()).put("data", a).toString();
	}

	/** The user's vehicles among ObjIDs joined by a backtick. */
	private static List<Track> cars(List<Track> mine, String ids) {
		List<Track> l = new ArrayList<Track>();
		for (String id : ids.split("`")) {
			for (Track t : mine) {
				if (t.objId.equals(id.trim())) {
					l.add(t);
				}
			}
		}
		return l;
	}

	/** The points every step minutes from start to end (yyyy-MM-dd[ HH:mm[:ss]]), none after now. */
	private static List<Point> points(Track t, String start, String end, int step) {
		long a = Math.floorDiv(millis(start) + 59999, 60000);
		long b = Math.floorDiv(Math.min(millis(end), System.currentTimeMillis()), 60000);
		List<Point> l = new ArrayList<Point>();
		for (long m = a; m <= b; m += step) {
			l.add(t.at(m));
		}
		return l;
	}

	private static <T> List<T> thin(List<T> l) {
		int step = (l.size() + MAX - 1) / MAX;
		List<T> r = new ArrayList<T>();
		for (int i = 0; i < l.size(); i += Math.max(1, step)) {
			r.add(l.get(i));
		}
		return r;
	}

	private static long millis(String s) {
		s = s.trim();
		s = s.length() == 10 ? s + " 00:00:00" : s.length() == 16 ? s + ":00" : s;
		return LocalDateTime.parse(s, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static String time(long minute) {
		return TIME.format(Instant.ofEpochMilli(minute * 60000).atZone(ZoneId.systemDefault()));
	}

	private static String at(String[] f, int i) {
		return i < f.length ? f[i] : null;
	}
}
