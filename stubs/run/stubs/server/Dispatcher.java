// Stand-in for the app's server: answers each web method from the data in stubs/data with a
// DAOOpResponse envelope {"Ret", "Msg", "Obj"}.
package stubs.server;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class Dispatcher {
	private final String baseUrl;
	private final StringBuilder allData = new StringBuilder();
	private final JSONObject app, ui, defaults;
	private final RecordStore store;
	private final JSONObject devices;
	private int nextUserId;
	/** token -> {"UserId", "UserName", "Until" (ms)} */
	private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();

	Dispatcher(File dir, String baseUrl) throws Exception {
		this.baseUrl = baseUrl;
		app = read(dir, "app.json");
		ui = read(dir, "layouts.json");
		store = new RecordStore(read(dir, "types.json"), read(dir, "filters.json"), read(dir, "records.json"));
		defaults = ui.getJSONObject("defaults");
		devices = app.optJSONObject("devices") != null ? app.getJSONObject("devices") : new JSONObject();
		nextUserId = app.optInt("nextUserId", 1);
	}

	private JSONObject read(File dir, String name) throws Exception {
		String text = new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
		allData.append(text).append('\n');
		return new JSONObject(text);
	}

	String allData() {
		return allData.toString();
	}

	/** One call; "{base}" in any answer becomes this server's base URL. */
	synchronized String call(String method, JSONObject req) {
		JSONObject env = new JSONObject();
		try {
			JSONObject ctx = req.optJSONObject("context") != null ? req.getJSONObject("context") : new JSONObject();
			String token = RecordStore.str(ctx, "SessionGUID");
			JSONObject session = token == null || token.length() == 0 ? null : tokens.get(token);
			if (token != null && token.length() > 0 && !method.endsWith("/Login")
					&& (session == null || session.getLong("Until") < System.currentTimeMillis()))
				return env.put("Ret", -101).put("Msg", "Invalid or expired session").put("Obj", JSONObject.NULL).toString();
			Map<String, String> c = new HashMap<String, String>();
			c.put("DeviceId", RecordStore.str(ctx, "DeviceId"));
			c.put("UserId", session != null ? session.getString("UserId") : RecordStore.str(devices, c.get("DeviceId")));
			c.put("Now", "/Date(" + System.currentTimeMillis() + ")/");
			Object obj = dispatch(method.substring(method.lastIndexOf('/') + 1), req, c);
			env.put("Ret", 0).put("Msg", "").put("Obj", obj == null ? JSONObject.NULL : obj);
		} catch (Exception e) {
			env = new JSONObject();
			try {
				env.put("Ret", -1).put("Msg", String.valueOf(e.getMessage())).put("Obj", JSONObject.NULL);
			} catch (Exception ignored) {
			}
		}
		return env.toString().replace("{base}", baseUrl);
	}

	private Object dispatch(String name, JSONObject req, Map<String, String> ctx) throws Exception {
		switch (name) {
		case "GetLayoutAndComposites2": {
			JSONArray ids = req.getJSONArray("LayoutIds"), out = new JSONArray();
			for (int i = 0; i < ids.length(); i++)
				if (layouts().has(ids.getString(i)))
					out.put(layout(ids.getString(i)));
			if (out.length() == 0)
				throw new Exception("Layout not found");
			return out;
		}
		case "GetModifiedObjects": {
			JSONArray recs = req.getJSONObject("instanceData").optJSONArray("RecordList"), out = new JSONArray();
			for (int i = 0; recs != null && i < recs.length(); i++) {
				JSONObject v = new JSONObject();
				JSONArray dl = recs.getJSONObject(i).getJSONArray("DataList");
				for (int j = 0; j < dl.length(); j++)
					v.put(dl.getJSONObject(j).getString("Id"), dl.getJSONObject(j).opt("Value"));
				String id = v.optString("1200007207");
				JSONObject l = "17".equals(v.optString("1200007203")) && layouts().has(id) ? layout(id) : null;
				if (l != null && RecordStore.compare(l.getJSONObject("L").optString("M"), RecordStore.str(v, "1200007205")) > 0)
					out.put(l);
			}
			return out;
		}
		case "GetLoginSchemeProperties":
			return loginGroup(req.getString("loginSchemeId"));
		case "GetGroupForFilter":
			return filterGroup(req.getString("id"));
		case "GetMenu":
			return menu(req.getString("menuId"));
		case "Login":
			return login(req.getJSONObject("instanceData"));
		case "RunFilter2":
			return store.run(req.getJSONObject("runInfo"), ctx);
		case "CreateInstance":
		case "UpdateInstance":
			return store.save(req.getJSONObject("instanceData"), name.startsWith("Create"));
		case "DeleteInstance": {
			boolean done = store.delete(req.getInt("instanceId"));
			if (req.has("objectType"))
				return done ? 1 : 0;
			return done ? RecordStore.opResult(0, req.getInt("instanceId"), "") : RecordStore.opResult(-1, 0, "Item not found");
		}
		case "GetModifiedObjectsInfo": {
			JSONArray ot = req.getJSONArray("ot"), ts = req.getJSONArray("ts"), out = new JSONArray();
			for (int i = 0; i < ot.length(); i++)
				if (store.changed(ot.getString(i), Long.parseLong(ts.getString(i)), ctx.get("UserId")))
					out.put(ot.getInt(i));
			return out;
		}
		case "GetModifiedObjectsAfterTS":
			return store.changes(req.getString("ot"), Long.parseLong(req.getString("ts")), RecordStore.str(devices, req.optString("device")));
		case "RegisterDoggyDevice": {
			String device = req.getString("deviceId");
			if (!devices.has(device))
				devices.put(device, nextUserId++);
			return devices.getInt(device);
		}
		case "GetAdConfig":
			return app.optJSONObject("adConfig") != null ? app.getJSONObject("adConfig") : new JSONObject();
		case "GetAds": {
			int layoutId = req.optJSONObject("adRequest") != null ? req.getJSONObject("adRequest").optInt("LayoutId") : 0;
			JSONArray ads = app.optJSONArray("ads"), out = new JSONArray();
			for (int i = 0; ads != null && i < ads.length(); i++) {
				JSONObject ad = new JSONObject(ads.getJSONObject(i).toString());
				JSONArray on = (JSONArray) ad.remove("layouts");
				boolean shown = on == null || layoutId <= 0;
				for (int j = 0; !shown && j < on.length(); j++)
					shown = on.getInt(j) == layoutId;
				if (shown)
					out.put(ad);
			}
			return new JSONObject().put("Ads", out);
		}
		case "VerifyPurchaseAndroidV3": {
			// kept as a record of the purchase type; 0 = verified when a receipt came with it
			JSONObject inst = new JSONObject().put("ObjectType", app.getInt("purchaseType"));
			JSONArray props = store.types.getJSONObject(app.getString("purchaseType")).getJSONArray("props"), dl = new JSONArray();
			String[] params = { "userId", "deviceId", "providerId", "receiptData", "receiptJson", "restored" };
			for (int i = 0; i < params.length; i++)
				dl.put(new JSONObject().put("Id", props.getJSONObject(i + 1).getInt("I")).put("Value", req.opt(params[i])));
			store.save(inst.put("DataList", dl), true);
			String receipt = RecordStore.str(req, "receiptJson");
			if (receipt == null || receipt.length() == 0)
				return 1;
			// a verified purchase extends the user's subscription by its plan's duration
			String product = new JSONObject(receipt).optString("productId");
			for (JSONObject rate : store.records.get("10055"))
				// the store's subscription id is the plan's product id with ".sub"
				if (product.equals(rate.getJSONObject("V").optString("1005505") + ".sub")) {
					JSONObject sub = store.find(req.getInt("userId"));
					long days = rate.getJSONObject("V").getLong("1005502");
					if (sub != null) {
						sub.getJSONObject("V").put("2000402", "/Date(" + (System.currentTimeMillis() + days * 86400000L) + ")/");
						sub.put("TS", String.valueOf(RecordStore.now()));
					}
				}
			return 0;
		}
		default:
			throw new Exception("Unknown method " + name);
		}
	}

	private JSONObject layouts() throws Exception {
		return ui.getJSONObject("layouts");
	}

	private static JSONObject merge(JSONObject under, JSONObject over) throws Exception {
		JSONObject o = new JSONObject(under == null ? "{}" : under.toString());
		for (String k : RecordStore.names(over))
			o.put(k, over.get(k));
		return o;
	}

	private JSONArray mergeAll(String kind, JSONArray a) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; a != null && i < a.length(); i++)
			out.put(merge(defaults.optJSONObject(kind), a.getJSONObject(i)));
		return out;
	}

	/** A DAOADTLayout: defaults filled in, static cells one per composite, actions and M computed. */
	private JSONObject layout(String id) throws Exception {
		JSONObject src = layouts().getJSONObject(id);
		JSONObject L = merge(defaults.getJSONObject("layout"), src.getJSONObject("L")).put("I", Integer.parseInt(id));
		L.put("PS", mergeAll("pubsub", L.optJSONArray("PS")));
		JSONArray comps = new JSONArray(), cells = new JSONArray();
		JSONArray in = src.getJSONArray("C");
		for (int i = 0; i < in.length(); i++) {
			JSONObject c = new JSONObject(in.getJSONObject(i).toString());
			JSONObject C = merge(defaults.getJSONObject("composite"), c.getJSONObject("C"));
			C.put("CA", mergeAll("compositeAction", C.optJSONArray("CA")));
			c.put("C", C);
			if (!c.has("A")) {
				JSONArray a = new JSONArray();
				for (int j = 0; j < C.getJSONArray("CA").length(); j++)
					a.put(ui.getJSONObject("actions").getJSONObject(C.getJSONArray("CA").getJSONObject(j).getString("A")));
				c.put("A", a);
			}
			c.put("A", mergeAll("action", c.getJSONArray("A")));
			if (!c.has("M")) {
				int ct = C.getInt("CT");
				String ds = C.getString("DS");
				Object m = ct == 4 ? menu(ds) : ct == 5 ? loginGroup(ds) : (ct == 1 || ct == 2) && store.filters.has(ds) ? filterGroup(ds) : null;
				if (m != null)
					c.put("M", m);
			}
			comps.put(c);
			cells.put(new JSONObject().put("O", i).put("CT", C.getInt("CT")));
		}
		if (!L.has("SC"))
			L.put("SC", cells);
		return new JSONObject().put("L", L).put("C", comps);
	}

	/** A group field: defaults, then the property's definition, then the column's own keys. */
	private JSONObject field(JSONObject col, int order, int objectType) throws Exception {
		JSONObject f = new JSONObject(defaults.getJSONObject("field").toString());
		JSONObject def = store.propDef(col.optInt("I"));
		for (JSONObject from : new JSONObject[] { def, col })
			for (String k : from == null ? new java.util.ArrayList<String>() : RecordStore.names(from))
				if (f.has(k))
					f.put(k, from.get(k));
		return f.put("OR", order).put("O", col.optInt("O", objectType));
	}

	/** DAOADTGroup {F, C, O, LS}: constraints are those the fields name. */
	private JSONObject group(JSONArray cols, int objectType, JSONArray mapping) throws Exception {
		JSONArray F = new JSONArray(), C = new JSONArray();
		for (int i = 0; i < cols.length(); i++) {
			JSONObject f = field(cols.getJSONObject(i), i, objectType);
			F.put(f);
			JSONArray ids = f.optJSONArray("C");
			for (int j = 0; ids != null && j < ids.length(); j++)
				if (store.constraints.has(ids.getString(j)))
					C.put(store.constraints.getJSONObject(ids.getString(j)).put("I", ids.getInt(j)));
		}
		return new JSONObject().put("F", F).put("C", C).put("O", objectType).put("LS", mapping);
	}

	private JSONObject filterGroup(String id) throws Exception {
		JSONObject f = store.filters.optJSONObject(id);
		if (f == null)
			throw new Exception("Unknown filter " + id);
		return group(f.getJSONArray("cols"), f.getInt("type"), new JSONArray());
	}

	private JSONObject loginGroup(String id) throws Exception {
		JSONObject s = app.getJSONObject("loginSchemes").optJSONObject(id);
		if (s == null)
			throw new Exception("Unknown login scheme " + id);
		JSONArray fields = s.getJSONArray("fields"), ls = new JSONArray();
		for (int i = 0; i < fields.length(); i++)
			ls.put(new JSONObject().put("P", fields.getJSONObject(i).getInt("I")).put("U", fields.getJSONObject(i).getInt("U")));
		return group(fields, s.optInt("O"), ls);
	}

	/** DAOADTMenu {I: items, M: {S, MC: one cell per item in order}}. */
	private JSONObject menu(String id) throws Exception {
		JSONObject m = ui.getJSONObject("menus").optJSONObject(id);
		if (m == null)
			throw new Exception("Unknown menu " + id);
		JSONArray items = mergeAll("menuItem", m.getJSONArray("I")), cells = new JSONArray();
		for (int i = 0; i < items.length(); i++)
			cells.put(new JSONObject().put("M", Integer.parseInt(id)).put("MI", items.getJSONObject(i).getInt("I"))
					.put("O", i).put("L", 0).put("V", 1));
		return new JSONObject().put("I", items).put("M", new JSONObject().put("S", m.getInt("S")).put("MC", cells));
	}

	/** DAOAuthResult: the user of the login scheme whose name and password match gets a token. */
	private JSONObject login(JSONObject inst) throws Exception {
		JSONObject s = app.getJSONObject("loginSchemes").optJSONObject(inst.getString("InstanceId"));
		JSONObject res = new JSONObject().put("ErrorCode", -1).put("ErrorMsg", "Unknown login scheme").put("IsRegistered", 0)
				.put("KeyFieldID", 0).put("NextLayoutId", 0).put("Token", "").put("UserId", 0).put("UserName", "");
		if (s == null)
			return res;
		String user = null, password = null;
		JSONArray dl = inst.optJSONArray("DataList"), fields = s.getJSONArray("fields");
		for (int i = 0; dl != null && i < dl.length(); i++)
			for (int j = 0; j < fields.length(); j++)
				if (fields.getJSONObject(j).getInt("I") == dl.getJSONObject(i).optInt("Id")) {
					int usage = fields.getJSONObject(j).getInt("U");
					if (usage == 1)
						user = RecordStore.str(dl.getJSONObject(i), "Value");
					else if (usage == 2)
						password = RecordStore.str(dl.getJSONObject(i), "Value");
				}
		JSONArray users = app.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (u.getString("scheme").equals(inst.getString("InstanceId")) && u.getString("user").equalsIgnoreCase(String.valueOf(user))
					&& u.getString("password").equals(password)) {
				String token = UUID.randomUUID().toString();
				tokens.put(token, new JSONObject().put("UserId", u.getString("UserId"))
						.put("Until", System.currentTimeMillis() + 60000L * app.optInt("tokenMinutes", 60)));
				return res.put("ErrorCode", 0).put("ErrorMsg", "").put("IsRegistered", 1).put("Token", token)
						.put("UserId", u.getInt("UserId")).put("UserName", u.optString("name"))
						.put("NextLayoutId", u.optInt("nextLayout", s.optInt("nextLayout")));
			}
		}
		return res.put("ErrorMsg", "Invalid user name or password");
	}
}
