package renvolia.mobile.framework.composite;

import java.util.Vector;

/**
 * Defines the UI operations of a Menu composite. Each create method takes a Vector of
 * MenuCellItem in cell order; a color scheme may be null.
 */
public interface IDevMenu extends IDevComposite {

	void createMenu();

	void createHorizontalMenu(Vector menuCellItems, int[] colorScheme);

	void createVerticalMenu(Vector menuCellItems, int[] colorScheme);

	void createGridMenu(Vector menuCellItems, int[] colorScheme);

	void createContextMenu(Vector menuCellItems);
}
