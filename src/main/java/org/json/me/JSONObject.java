package org.json.me;

import renvolia.mobile.framework.IWebRequestParam;
import renvolia.mobile.framework.serialization.JSONSerializer;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * J2ME style JSON object with the typed readers the DAO classes use. Parsing and printing are
 * handed to Android's org.json.
 */
public class JSONObject {

	/**
	 * The JSON null value, the same object as Android's org.json NULL.
	 */
	public static final Object NULL = org.json.JSONObject.NULL;

	final org.json.JSONObject object;

	public JSONObject() {
		object = new org.json.JSONObject();
	}

	/**
	 * Parses JSON text, e.g. "{\"I\":1}".
	 */
	public JSONObject(String source) throws JSONException {
		try {
			object = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	JSONObject(org.json.JSONObject object) {
		this.object = object;
	}

	public boolean has(String key) {
		return object.has(key);
	}

	/**
	 * Returns the value under the key, JSONObject.NULL for a JSON null; throws when absent.
	 */
	public Object get(String key) throws JSONException {
		Object value = object.opt(key);
		if (value == null)
			throw new JSONException("JSONObject[" + key + "] not found.");
		return wrap(value);
	}

	/**
	 * Returns the value under the key, or null when absent.
	 */
	public Object opt(String key) {
		return wrap(object.opt(key));
	}

	public int getInt(String key) throws JSONException {
		try {
			return object.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public boolean getBoolean(String key) throws JSONException {
		try {
			return object.getBoolean(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public String getString(String key) throws JSONException {
		return get(key).toString();
	}

	/**
	 * The value under the key as text, "" when absent; a JSON null gives "null".
	 */
	public String optString(String key) {
		Object value = object.opt(key);
		return (value == null) ? "" : value.toString();
	}

	/**
	 * Like optStringOrNull: the string under the key, or null when it is absent or a JSON null.
	 */
	public String getStringOrNull(String key) {
		return optStringOrNull(key);
	}

	/**
	 * The string under the key, or null when it is absent or a JSON null.
	 */
	public String optStringOrNull(String key) {
		Object value = object.opt(key);
		return (value == null || value == NULL) ? null : value.toString();
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		Object value = get(key);
		if (!(value instanceof JSONObject))
			throw new JSONException("JSONObject[" + key + "] is not a JSONObject.");
		return (JSONObject) value;
	}

	public JSONObject optJSONObject(String key) {
		Object value = opt(key);
		return (value instanceof JSONObject) ? (JSONObject) value : null;
	}

	public JSONArray optJSONArray(String key) {
		Object value = opt(key);
		return (value instanceof JSONArray) ? (JSONArray) value : null;
	}

	/**
	 * Builds a typed array from the JSON array under the key, each element made by
	 * JSONSerializer.constructObject with the type name: optArray("SC", "DAOLayoutStaticCell")
	 * gives a DAOLayoutStaticCell[]. An absent or null key gives an empty array.
	 */
	public Object optArray(String key, String typeName) throws JSONException {
		JSONArray values = optJSONArray(key);
		int length = (values == null) ? 0 : values.length();
		Object ret = Array.newInstance(JSONSerializer.getType(typeName), length);
		for (int i = 0; i < length; i++)
			Array.set(ret, i, JSONSerializer.constructObject(values.get(i), typeName));
		return ret;
	}

	/**
	 * The JSON array of numbers under the key as int[], or null when absent.
	 */
	public int[] optIntArray(String key) throws JSONException {
		JSONArray values = optJSONArray(key);
		if (values == null)
			return null;
		int[] ret = new int[values.length()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = ((Integer) JSONSerializer.constructObject(values.get(i), "int")).intValue();
		return ret;
	}

	/**
	 * The JSON array under the key as a Vector of objects made by type name: Integer for "int",
	 * String for "String" (JSON nulls stay JSONObject.NULL), DAO objects for DAO names such as "RD".
	 * Null when absent.
	 */
	public Vector optVector(String key, String typeName) throws JSONException {
		JSONArray values = optJSONArray(key);
		if (values == null)
			return null;
		Vector ret = new Vector(values.length());
		for (int i = 0; i < values.length(); i++)
			ret.addElement(JSONSerializer.constructObject(values.get(i), typeName));
		return ret;
	}

	/**
	 * Puts a value; null removes the key. A JSONObject or JSONArray is put as it is, an
	 * IWebRequestParam as its toJSON and a Vector as a JSON array of its elements, converted the
	 * same way.
	 */
	public JSONObject put(String key, Object value) throws JSONException {
		try {
			object.put(key, unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	public JSONObject put(String key, int value) throws JSONException {
		return put(key, Integer.valueOf(value));
	}

	public JSONObject put(String key, long value) throws JSONException {
		return put(key, Long.valueOf(value));
	}

	public JSONObject put(String key, boolean value) throws JSONException {
		return put(key, Boolean.valueOf(value));
	}

	public String toString() {
		return object.toString();
	}

	/**
	 * Android's org.json values to this package's.
	 */
	static Object wrap(Object value) {
		if (value instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject) value);
		if (value instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray) value);
		return value;
	}

	/**
	 * This package's values, request parameters and Vectors to Android's org.json values.
	 */
	static Object unwrap(Object value) throws JSONException {
		if (value instanceof JSONObject)
			return ((JSONObject) value).object;
		if (value instanceof JSONArray)
			return ((JSONArray) value).array;
		if (value instanceof IWebRequestParam)
			return ((IWebRequestParam) value).toJSON().object;
		if (value instanceof Vector) {
			Vector v = (Vector) value;
			org.json.JSONArray ret = new org.json.JSONArray();
			for (int i = 0; i < v.size(); i++) {
				Object o = v.elementAt(i);
				ret.put(o == null ? NULL : unwrap(o));
			}
			return ret;
		}
		return value;
	}
}
