// Stand-in for the app's server: its object types and records (in memory, loaded from stubs/data)
// and the filter engine that answers Reader.asmx/RunFilter2.
package stubs.server;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A record is {"I": id, "TS": ticks as text, "V": {"<property id>": value}}; the type's key
 * property always holds the id. Deleted records are kept as {"I", "TS"} for the sync answers.
 */
class RecordStore {
	static final long TICKS_AT_EPOCH = 621355968000000000L;

	final JSONObject types, constraints, filters;
	final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();
	private final Map<String, List<JSONObject>> deleted = new HashMap<String, List<JSONObject>>();
	private int nextId = 1;
	/** The condition values and context of the filter being run, for the columns that read them. */
	private Map<Integer, String> values = new HashMap<Integer, String>();
	private Map<String, String> ctx = new HashMap<String, String>();

	RecordStore(JSONObject typesFile, JSONObject filtersFile, JSONObject recordsFile) throws Exception {
		types = typesFile.getJSONObject("types");
		constraints = typesFile.optJSONObject("constraints") != null ? typesFile.getJSONObject("constraints") : new JSONObject();
		filters = filtersFile;
		load(recordsFile.optJSONObject("records"), records);
		load(recordsFile.optJSONObject("deleted"), deleted);
		for (List<JSONObject> l : records.values())
			for (JSONObject r : l)
				setKey(r);
	}

	private void load(JSONObject byType, Map<String, List<JSONObject>> into) throws Exception {
		if (byType == null)
			return;
		for (String type : names(byType)) {
			JSONArray a = byType.getJSONArray(type);
			for (int i = 0; i < a.length(); i++) {
				list(into, type).add(a.getJSONObject(i));
				nextId = Math.max(nextId, a.getJSONObject(i).getInt("I") + 1);
			}
		}
	}

	static List<String> names(JSONObject o) {
		List<String> l = new ArrayList<String>();
		for (java.util.Iterator<String> it = o.keys(); it.hasNext();)
			l.add(it.next());
		return l;
	}

	private static List<JSONObject> list(Map<String, List<JSONObject>> m, String type) {
		if (!m.containsKey(type))
			m.put(type, new ArrayList<JSONObject>());
		return m.get(type);
	}

	private String typeOf(JSONObject r) {
		for (Map.Entry<String, List<JSONObject>> e : records.entrySet())
			if (e.getValue().contains(r))
				return e.getKey();
		return null;
	}

	private void setKey(JSONObject r) throws Exception {
		JSONObject t = types.optJSONObject(typeOf(r));
		if (!r.has("V"))
			r.put("V", new JSONObject());
		if (t != null && t.has("key"))
			r.getJSONObject("V").put(t.getString("key"), r.getInt("I"));
	}

	static long now() {
		return System.currentTimeMillis() * 10000 + TICKS_AT_EPOCH;
	}

	/** The definition of a property, looked up in every type (property ids are unique). */
	JSONObject propDef(int id) {
		for (String t : names(types)) {
			JSONArray props = types.optJSONObject(t).optJSONArray("props");
			for (int i = 0; props != null && i < props.length(); i++)
				if (props.optJSONObject(i).optInt("I") == id)
					return props.optJSONObject(i);
		}
		return null;
	}

	JSONObject find(int id) {
		for (List<JSONObject> l : records.values())
			for (JSONObject r : l)
				if (r.optInt("I") == id)
					return r;
		return null;
	}

	// ---- filters

	/** Runs a filter: conditions, sort, then PageSize + 1 rows of the page; answers a DAOIDM. */
	JSONObject run(JSONObject runInfo, Map<String, String> ctx) throws Exception {
		String id = String.valueOf(runInfo.getInt("FilterId"));
		JSONObject f = filters.optJSONObject(id);
		if (f == null)
			throw new Exception("Unknown filter " + id);
		values = new HashMap<Integer, String>();
		this.ctx = ctx;
		JSONArray cv = runInfo.optJSONArray("ConditionValues");
		for (int i = 0; cv != null && i < cv.length(); i++)
			values.put(cv.getJSONObject(i).getInt("Ordinal"), str(cv.getJSONObject(i), "Value"));

		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : list(records, f.getString("type")))
			if (matches(f.optJSONArray("cond"), f.getJSONArray("cols"), r, values, ctx))
				rows.add(r);

		final JSONArray cols = f.getJSONArray("cols");
		JSONArray sc = runInfo.optJSONArray("SortColumns");
		JSONObject sortCol = null;
		boolean desc = false;
		if (sc != null && sc.length() > 0) {
			sortCol = cols.getJSONObject(0);
			for (int i = 0; i < cols.length(); i++)
				if (cols.getJSONObject(i).optInt("I") == sc.getJSONObject(0).optInt("PropertyId"))
					sortCol = cols.getJSONObject(i);
			desc = sc.getJSONObject(0).optInt("Direction") == 1;
		} else if (f.has("sort")) {
			sortCol = f.getJSONObject("sort");
			desc = sortCol.optBoolean("desc");
		}
		if (sortCol != null) {
			final JSONObject col = sortCol;
			final int sign = desc ? -1 : 1;
			Collections.sort(rows, (a, b) -> sign * compare(value(col, a), value(col, b)));
		}

		JSONArray R = new JSONArray();
		for (JSONObject r : rows)
			R.put(row(r.getInt("I"), cols, r));
		if (rows.isEmpty() && f.has("empty"))
			R.put(new JSONObject().put("I", 0).put("V", f.getJSONArray("empty")));
		JSONObject page = runInfo.optJSONObject("PageInfo");
		if (page != null && page.optInt("PageSize") > 0) {
			int size = page.getInt("PageSize"), from = (Math.max(1, page.optInt("PageNumber", 1)) - 1) * size;
			JSONArray p = new JSONArray();
			for (int i = from; i < R.length() && i <= from + size; i++)
				p.put(R.get(i));
			R = p;
		}
		return idm(cols, R);
	}

	private JSONObject row(int id, JSONArray cols, JSONObject r) throws Exception {
		JSONArray v = new JSONArray();
		for (int j = 0; j < cols.length(); j++) {
			Object o = value(cols.getJSONObject(j), r);
			v.put(o == null ? JSONObject.NULL : String.valueOf(o));
		}
		return new JSONObject().put("I", id).put("V", v);
	}

	static JSONObject idm(JSONArray cols, JSONArray rows) throws Exception {
		JSONArray P = new JSONArray(), PT = new JSONArray();
		for (int j = 0; j < cols.length(); j++) {
			P.put(cols.getJSONObject(j).optInt("I"));
			PT.put(cols.getJSONObject(j).has("P") ? cols.getJSONObject(j).get("P") : JSONObject.NULL);
		}
		return new JSONObject().put("P", P).put("PT", PT).put("R", rows);
	}

	/**
	 * A column: "const" value, "ctx" or "ord" value, "join" (its columns' values as one text), "lt"
	 * (1 when its first column's value is less than its second's, else 0), "until" (minutes, 1 to
	 * 1440, from the time of day now, UTC plus the minutes of its other columns, to the minute of
	 * day of its first column), else property "from" (or "I") of the record, or of the one its
	 * "via" names: a property or column, or a list of them read in turn.
	 */
	private Object value(JSONObject col, JSONObject r) {
		if (col.has("const"))
			return col.opt("const");
		if (col.has("ctx") || col.has("ord"))
			return col.has("ctx") ? ctx.get(col.optString("ctx")) : values.get(col.optInt("ord"));
		if (col.has("lt"))
			return compare(value(col.optJSONArray("lt").optJSONObject(0), r), value(col.optJSONArray("lt").optJSONObject(1), r)) < 0 ? 1 : 0;
		if (col.has("join")) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < col.optJSONArray("join").length(); i++) {
				Object v = value(col.optJSONArray("join").optJSONObject(i), r);
				b.append(v == null ? "" : v);
			}
			return b.toString();
		}
		if (col.has("until")) {
			JSONArray a = col.optJSONArray("until");
			long now = num(ctx.get("Now")).longValue() / 60000;
			for (int i = 1; i < a.length(); i++) {
				BigDecimal m = num(String.valueOf(value(a.optJSONObject(i), r)));
				now += m == null ? 0 : m.longValue();
			}
			BigDecimal at = num(String.valueOf(value(a.optJSONObject(0), r)));
			return at == null ? null : (int) Math.floorMod(at.longValue() - now - 1, 1440L) + 1;
		}
		if (col.has("via")) {
			JSONArray via = col.optJSONArray("via") != null ? col.optJSONArray("via") : new JSONArray().put(col.opt("via"));
			for (int i = 0; r != null && i < via.length(); i++) {
				Object hop = via.opt(i) instanceof JSONObject ? value(via.optJSONObject(i), r) : get(r, via.optInt(i));
				BigDecimal id = num(String.valueOf(hop));
				r = id == null ? null : find(id.intValue());
			}
		}
		return r == null ? null : get(r, col.optInt("from", col.optInt("I")));
	}

	private static Object get(JSONObject r, int prop) {
		Object o = prop == -1 ? r.opt("I") : r.optJSONObject("V").opt(String.valueOf(prop));
		return o == JSONObject.NULL ? null : o;
	}

	/**
	 * Conditions on a property (read through its column when the filter shows it); the value
	 * comes from "ord" (the client's), "ctx" (UserId, DeviceId, Now) or "value"; none = no test.
	 */
	private boolean matches(JSONArray conds, JSONArray cols, JSONObject r, Map<Integer, String> values, Map<String, String> ctx) {
		for (int i = 0; conds != null && i < conds.length(); i++) {
			JSONObject c = conds.optJSONObject(i);
			String v = c.has("ctx") ? ctx.get(c.optString("ctx")) : c.has("ord") ? values.get(c.optInt("ord")) : str(c, "value");
			if (v == null && c.has("ctx"))
				return false;
			if (v == null || v.length() == 0)
				continue;
			JSONArray props = c.optJSONArray("prop") != null ? c.optJSONArray("prop") : new JSONArray().put(c.optInt("prop"));
			boolean ok = false;
			for (int j = 0; j < props.length() && !ok; j++) {
				JSONObject col = new JSONObject();
				for (int k = 0; k < cols.length(); k++)
					if (cols.optJSONObject(k).optInt("I") == props.optInt(j))
						col = cols.optJSONObject(k);
				ok = test(c.optString("op", "eq"), col.has("I") ? value(col, r) : get(r, props.optInt(j)), v);
			}
			if (!ok)
				return false;
		}
		return true;
	}

	private static boolean test(String op, Object a, String v) {
		if (a == null)
			return "ne".equals(op);
		String s = String.valueOf(a);
		if ("like".equals(op))
			return like(s.toLowerCase(), v.toLowerCase());
		int c = compare(s, v);
		return "eq".equals(op) ? c == 0 : "ne".equals(op) ? c != 0 : "lt".equals(op) ? c < 0
				: "le".equals(op) ? c <= 0 : "gt".equals(op) ? c > 0 : "ge".equals(op) && c >= 0;
	}

	/** SQL-like with % wildcards, or the full-text form "foo*" OR "bar*" (word prefixes). */
	private static boolean like(String s, String v) {
		if (v.indexOf('"') >= 0) {
			Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(v);
			while (m.find())
				for (String word : s.split("\\W+"))
					if (word.startsWith(m.group(1).replace("*", "")))
						return true;
			return false;
		}
		StringBuilder re = new StringBuilder();
		for (String part : v.split("%", -1))
			re.append(re.length() > 0 || v.startsWith("%") ? ".*" : "").append(Pattern.quote(part));
		return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(s).matches();
	}

	static int compare(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		BigDecimal x = num(String.valueOf(a)), y = num(String.valueOf(b));
		return x != null && y != null ? x.compareTo(y) : String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
	}

	/** A number, or the milliseconds of a "/Date(ms)/" value; null for other text. */
	static BigDecimal num(String s) {
		Matcher m = Pattern.compile("/Date\\((-?\\d+).*").matcher(s);
		try {
			return new BigDecimal(m.matches() ? m.group(1) : s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String str(JSONObject o, String key) {
		return o == null || o.isNull(key) ? null : o.optString(key);
	}

	// ---- changes

	/** Saves instanceData (create or update); answers a DAOOpResult, with PropError for rejected values. */
	JSONObject save(JSONObject inst, boolean create) throws Exception {
		String type = String.valueOf(inst.optInt("ObjectType"));
		JSONObject r = create ? null : find(inst.optInt("InstanceId"));
		if (r != null)
			type = typeOf(r);
		if (!types.has(type) || (!create && r == null))
			return opResult(-1010, 0, "Invalid instance data");
		JSONArray data = inst.optJSONArray("DataList") != null ? inst.getJSONArray("DataList") : new JSONArray();
		JSONArray errors = new JSONArray();
		for (int i = 0; i < data.length(); i++) {
			JSONObject def = propDef(data.getJSONObject(i).optInt("Id"));
			JSONArray reject = def == null ? null : def.optJSONArray("reject");
			for (int j = 0; reject != null && j < reject.length(); j++)
				if (reject.optString(j).equals(str(data.getJSONObject(i), "Value")))
					errors.put(new JSONObject().put("Name", def.optString("N")).put("Error", def.optInt("rejectError", -1005)));
		}
		if (errors.length() > 0)
			return opResult(-1, 0, "").put("PropError", errors);
		if (create) {
			r = new JSONObject().put("I", nextId++).put("V", new JSONObject());
			list(records, type).add(r);
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject pd = data.getJSONObject(i), def = propDef(pd.optInt("Id"));
			int t = def == null ? 0 : def.optInt("T");
			Object v = pd.isNull("Value") ? JSONObject.NULL : pd.get("Value");
			r.getJSONObject("V").put(String.valueOf(pd.optInt("Id")), t == 7 || t == 13 || t == 14 ? date(v) : v);
		}
		setKey(r);
		r.put("TS", String.valueOf(now()));
		return opResult(0, r.getInt("I"), "");
	}

	/**
	 * A date as the app sends it, its display text in UTC ("Sunday, March 01, 2020", "07:30 AM" or
	 * "Noon", or both joined by ", "), kept as "/Date(ms)/"; other values stay as they are.
	 */
	static Object date(Object v) {
		String s = String.valueOf(v).replace("Noon", "12:00 PM");
		for (String f : new String[] { "EEEE, MMMM dd, yyyy, hh:mm aa", "EEEE, MMMM dd, yyyy", "hh:mm aa" })
			try {
				SimpleDateFormat p = new SimpleDateFormat(f, Locale.US);
				p.setTimeZone(TimeZone.getTimeZone("UTC"));
				return "/Date(" + p.parse(s).getTime() + ")/";
			} catch (ParseException e) {
			}
		return v;
	}

	static JSONObject opResult(int error, int id, String msg) throws Exception {
		return new JSONObject().put("Error", error).put("ID", id).put("Msg", msg);
	}

	boolean delete(int id) throws Exception {
		JSONObject r = find(id);
		if (r == null)
			return false;
		String type = typeOf(r);
		records.get(type).remove(r);
		list(deleted, type).add(new JSONObject().put("I", id).put("TS", String.valueOf(now())));
		return true;
	}

	// ---- sync

	private List<JSONObject> after(Map<String, List<JSONObject>> m, String type, long ts, String user) {
		boolean perUser = types.optJSONObject(type) != null && types.optJSONObject(type).optBoolean("perUser");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : list(m, type))
			if (Long.parseLong(r.optString("TS", "0")) > ts && (!perUser || r.optString("I").equals(user)))
				l.add(r);
		return l;
	}

	boolean changed(String type, long ts, String user) {
		return !after(records, type, ts, user).isEmpty() || !after(deleted, type, ts, user).isEmpty();
	}

	/** [ {[newTS, type]}, changed rows in the type's property order, deleted rows [type, id] ]. */
	JSONArray changes(String type, long ts, String user) throws Exception {
		JSONObject t = types.optJSONObject(type);
		if (t == null)
			throw new Exception("Unknown object type " + type);
		long newTs = ts;
		JSONArray props = t.getJSONArray("props"), cols = new JSONArray(), rows = new JSONArray(), gone = new JSONArray();
		for (int i = 0; i < props.length(); i++)
			cols.put(new JSONObject().put("I", props.getJSONObject(i).getInt("I")));
		for (JSONObject r : after(records, type, ts, user)) {
			rows.put(row(r.getInt("I"), cols, r));
			newTs = Math.max(newTs, Long.parseLong(r.getString("TS")));
		}
		for (JSONObject r : after(deleted, type, ts, user)) {
			gone.put(new JSONObject().put("I", r.getInt("I")).put("V", new JSONArray().put(type).put(r.getString("I"))));
			newTs = Math.max(newTs, Long.parseLong(r.getString("TS")));
		}
		JSONArray key = new JSONArray().put(new JSONObject().put("I", 0)).put(new JSONObject().put("I", t.optInt("key")));
		JSONArray tsCols = new JSONArray().put(new JSONObject().put("I", 0)).put(new JSONObject().put("I", 0));
		JSONObject tsRow = new JSONObject().put("I", 0).put("V", new JSONArray().put(String.valueOf(newTs)).put(type));
		return new JSONArray().put(idm(tsCols, new JSONArray().put(tsRow))).put(idm(cols, rows)).put(idm(key, gone));
	}
}
