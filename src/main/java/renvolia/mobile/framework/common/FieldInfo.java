package renvolia.mobile.framework.common;

import renvolia.mobile.framework.serialization.DAOADTGroupProperty;

/**
 * Column header of a list: the field's uid, type and visibility from its group property, with the
 * options of an enum field (null otherwise).
 */
public class FieldInfo {
	public String Id;
	public int Type;
	public boolean Visible;
	public EnumOption[] Options;

	public FieldInfo(DAOADTGroupProperty gp, EnumOption[] options) {
		Id = gp.getUId();
		Type = gp.Type;
		Visible = gp.Visible;
		Options = options;
	}
}
