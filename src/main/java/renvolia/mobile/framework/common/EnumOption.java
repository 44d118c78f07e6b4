package renvolia.mobile.framework.common;

import renvolia.mobile.framework.serialization.DAOConstraintEnum;

/**
 * One option of an enumeration constraint. toString gives its label, which is what list
 * controls show.
 */
public class EnumOption {
	private int _value;
	private String _name;

	public EnumOption(DAOConstraintEnum e) {
		_value = e.Value;
		_name = e.Name;
	}

	public int getValue() {
		return _value;
	}

	public String toString() {
		return _name;
	}
}
