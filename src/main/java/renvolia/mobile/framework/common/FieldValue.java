package renvolia.mobile.framework.common;

/**
 * One cell of a row: the field's id and its display value.
 */
public class FieldValue {
	public String Id;
	public String Value;

	public FieldValue(String id, String value) {
		Id = id;
		Value = value;
	}
}
