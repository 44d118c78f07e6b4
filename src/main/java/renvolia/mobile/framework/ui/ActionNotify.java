package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.serialization.DAOAction;

/**
 * Returns the result of a composite's action to the composite. The end of an action's data sync
 * (cookie DATASYNC_CUSTOMACTION, carrying the action) goes to onSyncNotify, any other reply to
 * OnActionNotify.
 */
class ActionNotify implements INotify {
	Composite _composite;
	int _actionId;

	ActionNotify(Composite composite, int actionId) {
		_composite = composite;
		_actionId = actionId;
	}

	public void Notify(ExecutionContext ctx, Response resp) {
		Object cookie = ctx.getCookie();
		if (cookie instanceof Cookie
				&& "DATASYNC_CUSTOMACTION".equals(((Cookie) cookie).getMethod())) {
			_composite.onSyncNotify((DAOAction) ((Cookie) cookie).getData());
		} else {
			_composite.OnActionNotify(_actionId, ctx, resp);
		}
	}
}
