package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.serialization.DAOLayoutPubSub;

import java.util.Vector;

/**
 * A group of matching pub/sub rows for one subscriber and transform event: the first row with
 * its index, and the LayoutContext of every row in the group.
 */
class RowContainer {
	DAOLayoutPubSub _row;
	int _index;
	Vector _contextArray = new Vector();

	RowContainer(DAOLayoutPubSub row, int index) {
		_row = row;
		_index = index;
	}
}
