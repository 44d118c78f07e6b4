package renvolia.mobile.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.serialization.DAOLayout;

import java.util.Hashtable;

/**
 * One screen of a container. create starts the activity that hosts it and hands the screen over
 * through the static map under the "id" extra; the activity then calls _showCallback, which builds
 * the views into getVG and shows them.
 */
public class ADDMainScreen {
	private static Hashtable _screens = new Hashtable();
	public static int ctr = 0;

	public ICallBack _showCallback;
	private ADDContainer _container;
	private Activity _activity;
	private ViewGroup _vg;

	public ADDMainScreen(ADDContainer container) {
		_container = container;
	}

	/**
	 * Stores the object under the next free id and returns that id.
	 */
	public static int put(Object screen) {
		int id = ctr++;
		put(id, screen);
		return id;
	}

	public static void put(int id, Object screen) {
		_screens.put(new Integer(id), screen);
	}

	public static Object get(int id) {
		return _screens.get(new Integer(id));
	}

	public static Object remove(int id) {
		return _screens.remove(new Integer(id));
	}

	/**
	 * The home layout gets ADDHomeScreenActivity, which keeps its entry in the map so that a
	 * recreated home activity finds the screen again; every other layout gets ADDScreenActivity.
	 */
	public void create(ICallBack callback) {
		_showCallback = callback;
		boolean home = _container.getLayout().getId() == Application.getTheLM().getHomeLayoutId();
		int id = put(this);
		if (home)
			ADDApp.setHomeScreenId(id);

		Activity from = ADDScreenActivity._currentActivity != null ? ADDScreenActivity._currentActivity : ADDApp.getTheApp().getActivity();
		Intent intent = new Intent(from, home ? ADDHomeScreenActivity.class : ADDScreenActivity.class);
		intent.putExtra("id", id);
		from.startActivity(intent);
	}

	/**
	 * The group is built on the hosting activity; a screen handed to a new activity starts a new
	 * group, since a view belongs to one window only.
	 */
	public void addView(View view) {
		if (_vg == null || _vg.getContext() != _activity) {
			_vg = new LinearLayout(_activity);
			((LinearLayout) _vg).setOrientation(LinearLayout.VERTICAL);
		}
		_vg.addView(view);
	}

	public ViewGroup getVG() {
		return _vg;
	}

	public void show() {
		((ADDScreenActivity) _activity).show();
	}

	public void showPreviousScreen() {
		((ADDScreenActivity) _activity).showPreviousScreen();
	}

	public Activity getScreenActivity() {
		return _activity;
	}

	public void setScreenActivity(Activity activity) {
		_activity = activity;
	}

	public ADDContainer getADDContainer() {
		return _container;
	}

	/**
	 * True when a static cell of the layout holds a composite of either type.
	 */
	public boolean HasCompositeType(int type1, int type2) {
		DAOLayout layout = _container.getLayout().getDAOLayout();
		for (int i = 0; i < layout.StaticCells.length; i++) {
			int type = layout.StaticCells[i].CompositeType;
			if (type == type1 || type == type2)
				return true;
		}
		return false;
	}
}
