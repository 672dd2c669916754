package server;

// Stands in for the cold-chain part of the code base server (mobileDataInterface): /getCodeCollectionData,
// /getOrderInf, /getTruckInf and /waybill over each user's orders, waybills and trucks. The records are
// made at construction from the "cold" part of stubs/server/freight.json (how many of each status a
// user has, and the areas, order types and drivers they take in turn).

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColdChain {

	private static final List<String[]> TRUCK_STATUS = Arrays.asList(new String[][] { { "2", "有任务" }, { "3", "执行中" }, { "4", "待派车" } });
	private final Function<String, String> dbOf;
	private final List<String[]> orderStatus, waybillStatus;
	// 每行第一列是状态码
	private final Map<String, List<String[]>> orders = new HashMap<String, List<String[]>>();	// [状态,OrderNo,CaretedUser,OrderType,StrStatus,LoadGoodsArea,UnLoadGoodsArea,MaxTemperature,MinTemperature,MaxHumidity,MinHumidity,ModifiedDate]
	private final Map<String, List<String[]>> waybills = new HashMap<String, List<String[]>>();	// [状态,WaybillNo,StrStatus,AreaCount,CaretedUser,CreatedDate,ModifiedUser]
	private final Map<String, List<String[]>> trucks = new HashMap<String, List<String[]>>();	// [状态,RegName,Driver_Name,Driver_Mob]

	public ColdChain(Path dir, Function<String, String> dbOf) {
		this.dbOf = dbOf;
		try {
			JSONObject c = new JSONObject(new String(Files.readAllBytes(dir.resolve("freight.json")), StandardCharsets.UTF_8)).getJSONObject("cold");
			orderStatus = Freight.rows(c.getJSONArray("orderStatus"));
			waybillStatus = Freight.rows(c.getJSONArray("waybillStatus"));
			List<String[]> types = Freight.rows(c.getJSONArray("orderTypes"));
			JSONArray areas = c.getJSONArray("areas"), drivers = c.getJSONArray("drivers");
			DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			LocalDateTime t0 = LocalDateTime.of(2024, 6, 1, 18, 0);
			JSONObject users = c.getJSONObject("users");
			for (Iterator<String> it = users.keys(); it.hasNext();) {
				String u = it.next();
				JSONObject r = users.getJSONObject(u);
				List<String[]> o = new ArrayList<String[]>(), w = new ArrayList<String[]>(), t = new ArrayList<String[]>();
				for (int s = 0; s < orderStatus.size(); s++) {
					for (int i = 0; i < r.getJSONArray("orders").getInt(s); i++) {
						int k = o.size() + 1;
						String[] ty = types.get(k % types.size());
						o.add(new String[] { orderStatus.get(s)[0], String.format("DD%s%03d", r.getString("no"), k), u, ty[0], orderStatus.get(s)[1],
								areas.getString(k % areas.length()), areas.getString((k + 3) % areas.length()), ty[1], ty[2], ty[3], ty[4],
								t0.minusHours(5 * k).format(f) });
					}
				}
				for (int s = 0; s < waybillStatus.size(); s++) {
					for (int i = 0; i < r.getJSONArray("waybills").getInt(s); i++) {
						int k = w.size() + 1;
						w.add(new String[] { waybillStatus.get(s)[0], String.format("YD%s%03d", r.getString("no"), k), waybillStatus.get(s)[1],
								"" + (1 + k % 4), u, t0.minusHours(7 * k).format(f), u });
					}
				}
				for (int s = 0; s < TRUCK_STATUS.size(); s++) {
					for (int i = 0; i < r.getJSONArray("trucks").getInt(s); i++) {
						int k = t.size() + 1;
						t.add(new String[] { TRUCK_STATUS.get(s)[0], r.getString("plate") + String.format("%04d", k), drivers.getString(k % drivers.length()),
								String.format("1390000%04d", k) });
					}
				}
				orders.put(u, o);
				waybills.put(u, w);
				trucks.put(u, t);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** path as "/getOrderInf"; null when the path is not a cold-chain one */
	public String handle(String path, String[] m) {
		try {
			switch (path) {
			case "/getCodeCollectionData":	// user,db
				if (!db(m[0], m[1])) {
					return fail();
				}
				return new JSONObject().put("result", "1").put("data", counts(orders.get(m[0]), orderStatus) + ";" + counts(waybills.get(m[0]), waybillStatus)
						+ ";" + counts(trucks.get(m[0]), TRUCK_STATUS)).toString();
			case "/getOrderInf":	// user,orderStatus,db,page
				return !db(m[0], m[2]) ? fail() : Freight.page(of(orders, m[0], m[1], "-1"), r -> new JSONObject().put("OrderNo", r[1]).put("CaretedUser", r[2])
						.put("OrderType", r[3]).put("StrStatus", r[4]).put("LoadGoodsArea", r[5]).put("UnLoadGoodsArea", r[6]).put("MaxTemperature", r[7])
						.put("MinTemperature", r[8]).put("MaxHumidity", r[9]).put("MinHumidity", r[10]).put("ModifiedDate", r[11]), m[3], "totalCount");
			case "/getTruckInf":	// user,trucksStatus,db,page
				return !db(m[0], m[2]) ? fail() : Freight.page(of(trucks, m[0], m[1], "1"), r -> new JSONObject().put("RegName", r[1])
						.put("Driver_Name", r[2]).put("Driver_Mob", r[3]), m[3]);
			case "/waybill":	// now,status,user,db,page
				return !db(m[2], m[3]) ? fail() : Freight.page(of(waybills, m[2], m[1], "-1"), r -> new JSONObject().put("WaybillNo", r[1])
						.put("StrStatus", r[2]).put("AreaCount", r[3]).put("CaretedUser", r[4]).put("CreatedDate", r[5]).put("ModifiedUser", r[6]), m[4]);
			default:
				return null;
			}
		} catch (JSONException e) {
			return "{\"result\":\"0\",\"msgDesc\":\"1\"}";
		}
	}

	private boolean db(String user, String db) {
		return dbOf.apply(user) != null && dbOf.apply(user).equals(db);
	}

	/** 连接串验证失败 */
	private static String fail() {
		return "{\"result\":\"0\",\"msgDesc\":\"0\"}";
	}

	/** the user's rows of the status; the code "all" means every row */
	private static List<String[]> of(Map<String, List<String[]>> m, String user, String status, String all) {
		List<String[]> l = m.getOrDefault(user, new ArrayList<String[]>());
		return all.equals(status) ? l : l.stream().filter(r -> r[0].equals(status)).collect(Collectors.toList());
	}

	/** "total,count of each status" */
	private static String counts(List<String[]> l, List<String[]> statuses) {
		List<String[]> rows = l == null ? new ArrayList<String[]>() : l;
		StringBuilder sb = new StringBuilder().append(rows.size());
		for (String[] s : statuses) {
			sb.append(",").append(rows.stream().filter(r -> r[0].equals(s[0])).count());
		}
		return sb.toString();
	}
}
