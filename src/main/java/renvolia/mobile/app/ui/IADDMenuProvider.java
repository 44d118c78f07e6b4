package renvolia.mobile.app.ui;

import java.util.Vector;

/**
 * A composite that offers items for the screen's options or context menu.
 */
public interface IADDMenuProvider
{
	/**
	 * The MenuCellItems to show, or null when there are none.
	 */
	Vector GetContextMenuItems();
}
