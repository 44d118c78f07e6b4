/*
 * Fetches a list of notification records by running a fixed filter on the server through CommMgr.
 * When the reply reaches Notify, it stores the records and tells the active layout's container
 * whether to show the notification icon. init builds the run info that each request sends, and
 * refresh reuses it. No request is sent while the layout manager reports a home layout id of 0.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.ui.Layout;

import java.util.Vector;

// Retrieves notifications from the server and shows them on the active layout
public class NotifyMgr implements INotify {

	/**
	 * Holds the RecordList of the last successful reply and stays null until one arrives.
	 */
	Vector notifications = null;
	DAOFilterRunInfo runInfo = null;

	public NotifyMgr() {
		
	}
		
	public void init(){
		
		runInfo = new DAOFilterRunInfo();
		runInfo.FilterId = Constants.Filter.FID_MOBILE_CLIENT_NOTIFICATIONS;
		getNotificationsFromServer();
	}

	public void refresh(){
		getNotificationsFromServer();
	}
	
	public boolean hasNotifications() {
		return ((notifications != null) && notifications.size() > 0);
	}

	public void showNotifications() {
		try {
			Application.getTheLM().Load(Constants.Layout.LAYOUT_MOBILE_CLIENT_NOTIFICATIONS, null);
		} catch (RenvoliaException e) {
			
		}
	}
	
	public String getNotificationImage() {
		return "notification.png";
	}
	
	private void getNotificationsFromServer() {
		if (Application.getTheLM().getHomeLayoutId() != 0) {
			try {
				CommMgr.execute(false, new Cookie("EZREADER_RUN_FILTER"), "EZREADER_RUN_FILTER", this, new Object[] {runInfo});
			} catch(Exception ex) {
				//ignore exceptions
			}
		}
	}
	
	private void updateNotifications(Response resp) {
		ErrorObject err = resp.getError();
		// A reply with a nonzero error code leaves the previous list and icon state unchanged.
		if (err.getErrorCode() == 0) {
			DAOInstanceData instData = (DAOInstanceData) resp.getRetObject();
			if(instData != null) {
				notifications = instData.RecordList;
				Layout activeLayout = Application.getTheLM().getActiveLayout();
				if(activeLayout != null) {
					activeLayout.getContainer().showNotification(hasNotifications(), getNotificationImage());
				}
			}
		}
	}
	
	@Override
	public void Notify(ExecutionContext ctx, Response resp) {
		Cookie cookie = (Cookie)ctx.getCookie();
		if(cookie.getMethod().equals("EZREADER_RUN_FILTER")) {
			updateNotifications(resp);
		}
	}

}
