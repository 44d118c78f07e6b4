package org.json.me;

/**
 * J2ME style JSON array; it holds an Android org.json array and wraps what it hands out.
 */
public class JSONArray {

	final org.json.JSONArray array;

	public JSONArray() {
		array = new org.json.JSONArray();
	}

	JSONArray(org.json.JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	/**
	 * Returns the value at the index, JSONObject.NULL for a JSON null.
	 */
	public Object get(int index) throws JSONException {
		try {
			return JSONObject.wrap(array.get(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * Appends a value, null as JSONObject.NULL; see JSONObject.put for what values may be.
	 */
	public JSONArray put(Object value) throws JSONException {
		array.put(value == null ? JSONObject.NULL : JSONObject.unwrap(value));
		return this;
	}

	public String toString() {
		return array.toString();
	}
}
