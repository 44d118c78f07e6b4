/*
 * Builds and dispatches web-service calls. The short execute overloads look up the service name,
 * parameter names and return type from ServiceHelper by a method key, check that the parameter
 * count matches, and pass on to executeInternal, which runs a CommRequest through ThreadMgr with
 * the notify callback. executeSynchronous instead runs the request on the caller's thread and
 * returns its Response. A RunFilter2 call whose filter the offline helper reports as local is
 * diverted to a FilterRequestLocal. getRequest returns null after showing a message when the
 * device is offline, so both paths then return null.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.serialization.DAORenvoliaContext;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.ui.IDevContainer;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class CommMgr {

	public static void init() {
		ServiceHelper.init();
	}
	
	public static ExecutionContext execute(boolean showProgress,
			Object cookie, String webMethod, INotify notify, Object[] params) throws Exception{
		// Delegates with no invoke context and secure set to false.
		return execute(showProgress, cookie, null, webMethod, notify, false, params);
	}
	

	public static ExecutionContext execute(boolean showProgress,
			Object cookie, String invokeCallContext,String methodName, String[] pmList, String retType,
			INotify notify, boolean secure, Object[] params) throws Exception {
		
		// Parameters are paired with names by position, so a count mismatch is rejected before any
		// request is built.
		if(pmList.length != params.length)
			throw new Exception("Incorrect number of WebParams");
		return executeInternal(showProgress, cookie, invokeCallContext, methodName, pmList,
				retType, notify, secure, params);
	}
	
	public static ExecutionContext execute(boolean showProgress,
			Object cookie, String invokeCallContext,String webMethod, INotify notify,
			boolean secure, Object[] params) throws Exception {

		String methodName = ServiceHelper.getServiceName(webMethod);

		// AllowOffline returns true here, so this branch turns only on the method name.
		if (methodName.compareTo("Reader.asmx/RunFilter2") == 0
				&& Application.AllowOffline() ) {

			// For RunFilter2 the first parameter is expected to be a DAOFilterRunInfo; anything
			// else throws ClassCastException.
			DAOFilterRunInfo ri = (DAOFilterRunInfo)params[0];

			int filterid = ri.FilterId;

			// Filters available offline are run against the local store
			if (Application.getTheOfflineHelper().IsLocal(filterid)) {
				String rettype = ServiceHelper
						.getServiceReturnType(webMethod);
				// params is passed in the pmList position too, so the local request receives the
				// parameter objects rather than parameter names.
				return executeInternalLocalFilter(showProgress, cookie, invokeCallContext, methodName, params, rettype, notify, secure, params);				
			}
		}
		
		String[] pmList = ServiceHelper.getServiceParamList(webMethod);
		String rettype = ServiceHelper.getServiceReturnType(webMethod);

		if(pmList.length != params.length)
			throw new Exception("Incorrect number of WebParams");
		return executeInternal(showProgress, cookie, invokeCallContext, methodName, pmList, rettype, notify, secure, params);
	}

	public static Response executeSynchronous(boolean showProgress, Object cookie,
			String webMethod, Object[] params) throws Exception {
		return executeSynchronous(showProgress, cookie, null, webMethod, false, params);
	}

	public static Response executeSynchronous(boolean showProgress, Object cookie, String invokeCallContext,
			String webMethod, boolean secure, Object[] params) throws Exception {
		String methodName = ServiceHelper.getServiceName(webMethod);
		String[] pmList = ServiceHelper.getServiceParamList(webMethod);
		String rettype = ServiceHelper.getServiceReturnType(webMethod);
		if(pmList.length != params.length)
			throw new Exception("Incorrect number of WebParams");
		return executeSynchronousInternal(showProgress, cookie, invokeCallContext, methodName, pmList, rettype, secure, params);
	}

	private static ExecutionContext executeInternal(boolean showProgress,
			Object cookie, String invokeCallContext, String methodName, String[] pmList,String retType,
			INotify notify, boolean secure, Object[] params) throws Exception {
		CommRequest commRequest = getRequest(invokeCallContext, methodName, pmList, retType, notify,
				secure, params);
		// When offline, getRequest yields null, nothing is queued and the caller gets a null
		// context.
		return (commRequest != null) ? ThreadMgr.Execute(showProgress, cookie,
				notify, commRequest) : null;
	}
	private static Response executeSynchronousInternal(boolean showProgress,
			Object cookie,String invokeCallContext, String methodName, String[] pmList,String retType,
			boolean secure, Object[] params) throws Exception {
		CommRequest commRequest = getRequest(invokeCallContext, methodName, pmList, retType, null,
				secure, params);
		// Runs on the calling thread, including CommRequest's session-expiry retry.
		return (commRequest != null) ? commRequest.Run() : null;
	}
	
	private	static CommRequest getRequest(String invokeCallContext, String methodName, String[] pmList,
			String retType, INotify notify, boolean secure, Object[] params) throws Exception {
		CommRequest ret;
		
		
		if(!Application.getTheApp().isConnected()) {

			// The active layout's container is captured so the OK callback can close the dialog on
			// it.
			final IDevContainer container = Application.getTheLM().getActiveLayout().getContainer();
			
			IDevConfirmation confirmation = Application.getTheApp().
							GetDeviceFactory().GetConfirmation();
			
			confirmation.show("Unable to connect to the server. Please try again when there is network coverage",
											Constants.ConfirmationMode.OK, new ICallBack() { 			
												@Override
												public void Call(CallContext callContext, Object data) {
													container.endDialog(Constants.Dialog.OKCANCEL);
												}
											}, container);
			ret = null;
		} else {
			String baseUrl = Application.getTheConfig().getUrl();
	
			// A base URL B and method Reader.asmx/RunFilter2 give B/Reader.asmx/RunFilter2.
			String url = baseUrl + "/" + methodName;
			DAORenvoliaContext context = new DAORenvoliaContext();
			// Reads the token field directly, so it is sent even when appNeedsLogin is false and
			// getUserToken would return null.
			context.SessionGUID = Application.userToken;
			context.ProfileGUID = "0";
			context.InvokeCallContext = invokeCallContext;
			context.DeviceId = Application.getTheApp().getDeviceInfo()
					.getDeviceIMEIId();
	
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject();
	
				jsonObject.put("context", context.toJSON());
	
				// The body becomes {"context": ..., name1: value1, ...}, with one key per
				// parameter name.
				for (int i = 0; i < pmList.length; i++) {
					Object o;
					// Nulls become JSON null, IWebRequestParam values serialize themselves, and
					// arrays become a JSONArray holding their elements unchanged; any other value
					// is put as it is.
					if (params[i] == null) 
						o = JSONObject.NULL;
					else if (params[i] instanceof IWebRequestParam)
						o = ((IWebRequestParam) params[i]).toJSON();
					else if (params[i] instanceof Object[]) {
						JSONArray ja = new JSONArray();
						Object[] objArray = (Object[]) params[i];
						for (int j = 0; j < objArray.length; j++)
							ja.put(objArray[j]);
						o = ja;
					} else
						o = params[i];
					jsonObject.put(pmList[i], o);
				}
			} catch (JSONException e) {
				// The JSON error detail is dropped and replaced by a generic message.
				throw new Exception("Invalid parameter");
			}
	
			ret = new CommRequest(url, retType, jsonObject, notify);
		}
		
		return ret;
	}

	public static ExecutionContext executeInternalLocalFilter(boolean showProgress, Object cookie, String invokeCallContext,String methodName, Object[] pmList,
			String retType, INotify notify, boolean secure, Object[] params) throws Exception
	{
		
		// The local request is queued through ThreadMgr just like a network request, so callers
		// still get their reply through notify.
		IRunnable filterRequest = new FilterRequestLocal(methodName, retType, pmList, notify);
		
		return ThreadMgr.Execute(showProgress, cookie,
				notify, filterRequest);
	
		
	}
}
