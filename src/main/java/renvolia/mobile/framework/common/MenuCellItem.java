/*
 * Holds one menu cell's placement and the item it shows.
 */
package renvolia.mobile.framework.common;

public class MenuCellItem {
	public int _cellId;
	public int _cellOrder;
	public int _cellLevel;
	public boolean _cellVisible;
	
	public int _itemId;
	public String _itemName;
	public String _image;
	public int _itemType;
	public String _itemData;

	public MenuCellItem() {

	}

	/**
	 * Copies the cell id into the item id and starts the cell visible at level 0, with no image
	 * and item type 0.
	 */
	public MenuCellItem(int cellId, int cellOrder, String cellData, String cellName) {
		_cellId = cellId;
		_cellOrder = cellOrder;
		_cellLevel = 0;
		_cellVisible = true;
		_itemId = cellId;
		_itemName = cellName;
		_image = null;
		_itemData = cellData;
		_itemType = 0;
	}
}
