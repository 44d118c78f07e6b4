/*
 * Hosts one prepared ADDMainScreen per activity. onCreate takes the screen out of ADDMainScreen's
 * store by the intent's id, links itself to it and runs the screen's show callback, and
 * onSaveInstanceState puts the screen back under the same id. The static _currentActivity, set in
 * onResume, is the activity that the static progress methods act on. A back press either finishes
 * the activity and closes the layout manager's stack, or ends the whole process when leaving the
 * home layout. Options-menu items and configuration redraws come from the composites in the
 * screen's layout cells.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;

import renvolia.mobile.app.market.ADDPurchaseManager;
import renvolia.mobile.app.ui.ADDComposite;
import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.app.ui.ADDMenu;
import renvolia.mobile.app.ui.ADDTable;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.Layout;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.Menu;

import java.util.Vector;

public class ADDScreenActivity extends Activity {
	/**
	 * The screen this activity shows; it stays null when onCreate finds nothing under the id, and
	 * the activity then finishes at once.
	 */
	ADDMainScreen _screen;
	int _index;
	/**
	 * The activity that resumed last, shared by every instance so the static progress methods
	 * reach the screen in the foreground.
	 */
	public static ADDScreenActivity _currentActivity;
	ProgressDialog _progressdialog;
	/**
	 * Number of showProgress calls not yet matched by stopProgress; the dialog is shown when it
	 * goes from 0 to 1 and dismissed when it falls from 1.
	 */
	int _progresscounter;
	/**
	 * Dialog handed over by setCurrentDialog, which onCreateDialog returns for ids 0, 1 and
	 * Constants.Dialog.OKCANCEL.
	 */
	Dialog _dlg;
	/**
	 * The menu composite found last by onCreateOptionsMenu or onConfigurationChanged;
	 * onOptionsItemSelected sends selections to it.
	 */
	ADDMenu _optMenu;

	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Disposes the purchase manager, if one exists, before the process is killed, because no
	 * lifecycle callback runs after killProcess.
	 */
	protected void handleAppClose() {
		  //Handle purchase manager dispose
		  ADDPurchaseManager purMan = ((ADDPurchaseManager) Application.getThePurchaseManager());
		  
		  if(purMan != null)
			  purMan.dispose();
	}

	/**
	 * A back press with no key repeat runs the closing path. With no home layout (id 0) the
	 * process is killed at once. Otherwise the sync icon is updated, the activity finishes and the
	 * layout manager's stack is closed; when this screen is the home layout and that layout is
	 * active, the package is also restarted and the process killed after those steps. Repeated
	 * back events and all other keys go to Activity's handler.
	 */
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		final KeyEvent e = event;
		final Vector<LayoutCell> layoutCells;
		boolean killerFlag = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			  if(Application.getTheLM().getHomeLayoutId() == 0) {
				  handleAppClose();
				  android.os.Process.killProcess(android.os.Process.myPid());
				  return true;
			  }
			  
			ADDContainer con = _screen.getADDContainer();
			layoutCells = con.getLayout().getLayoutCells();
			
			boolean flag = false;
			int LastDirtyComp = 0;
			
			if(flag) {
				IDevComposite idevcom = layoutCells.elementAt(LastDirtyComp).getComposite().getDevComposite();
				ICallBack callBck = new ICallBack() {

					@Override
					public void Call(CallContext callcontext, Object data) {
						if (Constants.ConfirmationResponse.CANCEL == (Integer)data) {
							return;
						} else {
							for (int i = 0; i < layoutCells.size(); i++) {
								layoutCells.elementAt(i).getComposite().getDevComposite().setDirty(false);
							}
							_currentActivity.onKeyDown(keyCode, e);
						}
						
					}
				};
				
				Application.getTheApp().GetDeviceFactory().GetConfirmation().show("This action will ignore all the changes made. Do you want to continue?", Constants.ConfirmationMode.OKCANCEL, callBck, idevcom);
				return true;
			} else {
			
				// outside the login layout, show the sync icon only while no sync is running
				if (12000584 != _screen.getADDContainer().getLayout().getId()) {
					Application.getTheLM().getActiveLayout().getContainer().showSync(Application.getTheVM().isSyncInProgress()?false:true);
				}
	
				// kill the process when backing out of the home layout
				 if((Application.getTheLM().getHomeLayoutId() == _screen.getADDContainer().getLayout().getDAOLayout().Id || Application.getTheLM().getHomeLayoutId() == 0 )&& (Application.getTheLM().getActiveLayout().getId() == Application.getTheLM().getHomeLayoutId() || Application.getTheLM().getHomeLayoutId() == 0)){
					 // killerFlag holds the kill back until BackPressed and manageStackForClose
					 // below have run.
					 ActivityManager am = (ActivityManager) _currentActivity.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
					 am.restartPackage(_currentActivity.getApplicationContext().getPackageName());
					 killerFlag = true;
				 }
			}	
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			 event.getRepeatCount();
		}
		
		boolean retVal = true;	

		// The same test as above, so the finish and the stack close also run after the home-layout
		// branch.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			BackPressed();
			retVal = true;
			Application.getTheLM().manageStackForClose(null);
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}
		
		// The kill comes last, after the activity has finished and the layout stack has been
		// closed.
		if (killerFlag) {
			handleAppClose();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
		return retVal;
	}

	/**
	 * Calls Activity.finish directly, so any override of finish in this class or a subclass is
	 * skipped.
	 */
	public void BackPressed() {
		super.finish();
	}

	/**
	 * Activity caches the dialog it creates for each id. For ids 0 and 1 the dismiss listener
	 * calls removeDialog, so the next showDialog comes back here and uses whatever _dlg holds
	 * then. OKCANCEL reuses _dlg without that listener, PROGRESS returns this activity's progress
	 * dialog, and any other id yields null. setCurrentDialog must run before showDialog for ids 0,
	 * 1 or OKCANCEL.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		DialogInterface.OnDismissListener cListener = new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				endDialog(id);
			}
		};

		Dialog dlg = null;
		if (id == 0 || id == 1) {
			_dlg.setOnDismissListener(cListener);
			dlg = _dlg;
		} else if (id == Constants.Dialog.OKCANCEL) {
			dlg = _dlg;
		} else if (id == Constants.Dialog.PROGRESS) {
			dlg = _progressdialog;
		}
		return dlg;

	}

	public void endDialog(int id) {
		removeDialog(id);
	}

	public void setCurrentDialog(Dialog dlg) {
		_dlg = dlg;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dlg) {
	}

	/**
	 * Builds a back key-down with a repeat count of 0, so it takes the full closing path of
	 * onKeyDown.
	 */
	public void showPreviousScreen() {
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		onKeyDown(KeyEvent.KEYCODE_BACK, event);
	}

	/**
	 * setTheme has to come before super.onCreate, because the theme is applied when the window is
	 * created.
	 */
	public void onCreateHome(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		super.onCreate(savedInstanceState);

	}

	/**
	 * The intent must carry extras with an id, since a null extras bundle makes getInt throw. When
	 * no screen is stored under the id, super.onCreate is still called, as Android requires, and
	 * the activity finishes at once.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		_index = extras.getInt("id");
		_screen = (ADDMainScreen) ADDMainScreen.remove(_index);
		if (_screen == null) {
			super.onCreate(savedInstanceState);
			finish();
		} else {
			Trace.WriteInfo("ADDScreenActivity.OnCreate", "Recovering activity state for" + Integer.toString(_index));
			// Menu and item-view screens get the theme without a title bar, which has to be set
			// before super.onCreate.
			if (_screen.HasCompositeType(Constants.CompositeType.MENU, Constants.CompositeType.ITEMVIEW)) {
				setTheme(android.R.style.Theme_Black_NoTitleBar);
			}
			super.onCreate(savedInstanceState);
			_screen.setScreenActivity(this);
			// Each activity has its own progress dialog; showProgress and stopProgress use the one
			// belonging to _currentActivity.
			_progressdialog = new ProgressDialog(this);
			// The screen's show callback is called with no context and no data.
			_screen._showCallback.Call(null, null);
		}
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// onCreate removed the screen from the store, so it is put back under the same id; an
		// activity recreated from the same intent extras finds it there.
		if (_screen != null) {
			ADDMainScreen.put(_index, _screen);
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Redraws each cell's composite for the new configuration: list views of tables, grid views of
	 * menus, and the actions of form and login views. _screen must be non-null. Any exception ends
	 * the loop silently, so cells after the one that failed are not redrawn.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ADDContainer cont = _screen.getADDContainer();
		try {
			if (cont.getLayout() != null) {
				Vector<LayoutCell> layoutCells = cont.getLayout().getLayoutCells();

				for (int i = 0; i < layoutCells.size(); i++) {
					LayoutCell lyCell = layoutCells.elementAt(i);
					Composite comp = lyCell.getComposite();

					if (comp.getCompositeType() == Constants.CompositeType.TABLEVIEW) {
						ADDTable tblView = (ADDTable) comp.getDevComposite();
						tblView.reDrawLstView();
					} else if (comp.getCompositeType() == Constants.CompositeType.MENU) {
						// The menu found here also becomes the target of onOptionsItemSelected.
						_optMenu = (ADDMenu) ((Menu) comp).getDevMenu();
						_optMenu.reDrawGrdView();
					} else if(comp.getCompositeType() == Constants.CompositeType.FORMVIEW || comp.getCompositeType() == Constants.CompositeType.LOGIN) {
						ADDComposite composite = (ADDComposite)comp.getDevComposite();
						
						composite.redrawActions();
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Installs the screen's view group and marks its layout active in the layout manager. It keeps
	 * the soft keyboard hidden and pans the window instead of resizing it when the keyboard
	 * appears.
	 */
	public void show() {
		setContentView(_screen.getVG());
		Application.getTheLM().setActiveLayout(_screen.getADDContainer().getLayout());
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * Refreshes the screen's layout only when the layout manager asks for it; any failure is
	 * logged with the exception message.
	 */
	void refresh() {
		try {
			if (_screen != null) {
				Layout lyout = _screen.getADDContainer().getLayout();

				if (Application.getTheLM().shouldRefreshLayout()) {
					Application.getTheLM().refreshLayout(lyout);
				}
			}
		} catch (Exception ex) {
			Trace.WriteInfo("ADDScreenActivity.refresh", ex.getMessage());
		}
	}

	protected void onResume() {
		super.onResume();

		if (_screen == null) {
			Trace.WriteInfo("ADDScreenActivity.OnResume", "Screen is null");
		} else {
			refresh();
			Application.getTheLM().setActiveLayout(_screen.getADDContainer().getLayout());

			// A progress dialog left showing by the previous foreground activity is dismissed and
			// its counter reset, because later showProgress and stopProgress calls reach only the
			// new _currentActivity.
			if (_currentActivity != null && _currentActivity._progressdialog != null && _currentActivity._progressdialog.isShowing() && _currentActivity != this) {
				_currentActivity._progressdialog.dismiss();
				_currentActivity._progresscounter = 0;
			}
			_currentActivity = this;

			// The screen is linked to this activity again on each resume.
			_screen.setScreenActivity(this);
		}
	}

	protected void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
		if (_screen != null) {
			// A layout marked volatile (IsVolatile 1) finishes as soon as it is no longer visible,
			// so going back never returns to it.
			if (_screen.getADDContainer().getLayout().getDAOLayout().IsVolatile == 1) {
				finish();
			}
		}
	}

	/**
	 * Counts nested calls and shows the dialog only on the first one. Two calls move the counter
	 * from 0 to 1, showing the dialog, then to 2. stopProgress then lowers it from 2 to 1, and
	 * from 1 to 0 with a dismiss. With no current activity or no dialog, nothing happens.
	 */
	public static void showProgress() {
		if (_currentActivity != null && _currentActivity._progressdialog != null) {
			String msg = String.format("showProgress %d", _currentActivity._progresscounter);
			Trace.WriteInfo("Progress", msg);

			_currentActivity._progresscounter = _currentActivity._progresscounter + 1;
			if (_currentActivity._progresscounter == 1) {
				_currentActivity._progressdialog.setMessage("Loading...");
				_currentActivity._progressdialog.setIndeterminate(true);
				_currentActivity._progressdialog.setCancelable(false);
				_currentActivity.showDialog(Constants.Dialog.PROGRESS);
			}
		}
	}

	public static void stopProgress() {
		if (_currentActivity != null && _currentActivity._progressdialog != null) {
			String msg = String.format("stopProgress %d", _currentActivity._progresscounter);
			Trace.WriteInfo("Progress", msg);
			if (_currentActivity._progresscounter == 1) {
				Trace.WriteInfo("Progress", "Dismissing");
				_currentActivity._progressdialog.dismiss();
			}
			// A stop call with the counter at 0 leaves it at 0 instead of making it negative.
			if (_currentActivity._progresscounter > 0) {
				_currentActivity._progresscounter--;
			}
		}
	}

	/**
	 * Adds the context items of every menu composite in the layout, using the integer parsed from
	 * _itemData as the item id and _cellOrder as the order. A non-numeric _itemData throws; the
	 * catch logs it and the remaining items are skipped, while returning true still lets the menu
	 * show.
	 */
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		ADDContainer cont = _screen.getADDContainer();

		try {
			if (cont.getLayout() != null) {
				Vector<LayoutCell> layoutCells = cont.getLayout().getLayoutCells();

				for (int i = 0; i < layoutCells.size(); i++) {
					LayoutCell lyCell = layoutCells.elementAt(i);
					Composite comp = lyCell.getComposite();

					if (comp != null && comp.getCompositeType() == Constants.CompositeType.MENU) {
						_optMenu = (ADDMenu) ((Menu) comp).getDevMenu();
						if (_optMenu != null) {
							Vector<MenuCellItem> menuItems = _optMenu.GetContextMenuItems();

							for (int j = 0; j < menuItems.size(); j++) {
								MenuCellItem menuItem = menuItems.elementAt(j);
								MenuItem itemElem = menu.add(0, Integer.parseInt(menuItem._itemData), menuItem._cellOrder, menuItem._itemName);
								// An icon is set only when the image name resolves to a drawable,
								// because getResource returns 0 when it does not.
								if (menuItem._image != null && menuItem._image.length()>0 && ADDUtil.getResource(menuItem._image) > 0) {
									itemElem.setIcon(ADDUtil.getResource(menuItem._image));
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			Trace.WriteInfo("ADDScreenAcitivity.onCreateOptionsMenu", ex.getMessage());
		}
		return true;
	}

	/**
	 * Sends the item id back as a string, the form it had in _itemData; when no menu composite has
	 * been found, returning false leaves the item to the system.
	 */
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		if (_optMenu != null) {
			_optMenu.onContextMenuClick(Integer.toString(item.getItemId()));
			return true;
		}
		return false;
	}
	
	/**
	 * Results with request code 13579 go to the purchase manager when one exists; all other
	 * results go to Activity.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
	        Log.d("ODoggy", "onActivityResult(" + requestCode + "," + resultCode + "," + data);    
	        
	        ADDPurchaseManager purMan = ((ADDPurchaseManager) Application.getThePurchaseManager());
	        if (purMan != null && 13579 == requestCode) {
	            purMan.onActivityRsult(requestCode, resultCode, data);
	            Log.d("ODoggy", "onActivityResult handled by IABUtil.");
	        }
	        else {
	            super.onActivityResult(requestCode, resultCode, data);
	        }    
	    }   
}
