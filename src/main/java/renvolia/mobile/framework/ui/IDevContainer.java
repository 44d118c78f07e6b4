package renvolia.mobile.framework.ui;

/**
 * Device screen that holds a layout's composites, with its title, sync and notification
 * buttons.
 */
public interface IDevContainer {
	void create2();

	void setTitle(String title);

	void show();

	void showSync(boolean show);

	void showNotification(boolean show, String image);

	void showPreviousScreen();

	void endDialog(int id);
}
