/*
 * Carries one prepared JSON web request and runs it, turning the HTTP result into a Response. Run
 * calls RunInternal, and if the server reports an expired session, it logs in again synchronously
 * with the login data saved in config, stores the new token, patches it into the request's context
 * and repeats the call once. RunInternal decodes a JSON body into an operation response whose Ret,
 * Msg and Obj become the error code, message and data.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOOpResponse;
import renvolia.mobile.framework.serialization.JSONSerializer;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class CommRequest implements IRunnable {
	String url;
	String retType;
	JSONObject requestData;
	INotify notify;

	CommRequest(String url, String retType, JSONObject requestData,
			INotify notify) {
		this.url = url;
		this.retType = retType;
		this.requestData = requestData;
		this.notify = notify;
	}

	@Override
	public Response Run() {
		Response response = RunInternal();
		int errorCode = response.getError().getErrorCode();
		// Invalid user token: log in again with the stored login data and retry once
		if(Constants.ErrorCodes.SESSION_EXPIRED == errorCode) {
			String loginDataJson = Application.getTheConfigMgr().getValue(Constants.ConfigId.CONFIG_ID_LOGIN_DATA);
			// Without saved login data the expired-session response is returned as it is.
			if(loginDataJson != null) {
				try {
					JSONObject loginData = new JSONObject(loginDataJson);
					try {
						Response loginResponse = CommMgr.executeSynchronous(true, "EZREADER_LOGIN", "EZREADER_LOGIN",
										new Object[] {loginData, "app"});
						// The call is retried only when the login succeeds; any failure or
						// exception leaves the original expired response.
						if(handleLoginRetryResponse(loginResponse)) {
							response = RunInternal();
						}
					} catch(Exception e) {}
				} catch(JSONException e) {}
			}
		}
		return response;
	}
	
	public Response RunInternal() {
		String encodedData = requestData.toString();
		
		Object data = null;
		Trace.WriteInfo("CommRequest.Run", "Before getCommunicationStream for " + url);
		IDevUtil.CommResponse cr = Application.getTheApp().GetDeviceFactory()
					.GetUtil().getCommunicationStream(url, encodedData);
		
		Trace.WriteInfo("CommRequest.Run", "After getCommunicationStream");
		
		boolean isJSON;
		// A body that is not JSON keeps the transport error code and message and carries no data.
		if (cr.contentType == null || !cr.contentType.startsWith("application/json")) {
			isJSON = false;
		} else {
			isJSON = true;
		}
			
			
		int errorCode = cr.errorCode;
		String errorMessage = cr.errorMessage;

		if ( (errorCode == 0) && isJSON ) {
			DAOOpResponse opResponse = (DAOOpResponse) JSONSerializer
					.constructObjectFromWebResponse(cr.content, retType);
			// A JSON body that fails to deserialize is reported as a general error "No response".
			if(opResponse != null) {
				errorCode = opResponse.Ret;
				errorMessage = opResponse.Msg;
				data = opResponse.Obj;
			} else {
				errorCode = Error.ERROR_GENERAL;
				errorMessage = "No response";
			}
		} 
		ErrorObject errorObject = new ErrorObject(errorCode, errorMessage);

		return new Response(errorObject, data);
	}

	private boolean handleLoginRetryResponse(Response resp) {
		boolean success = false;
		if(resp.getError().getErrorCode() == 0) {
			DAOAuthResult result = (DAOAuthResult)resp.getRetObject();
			if(result.ErrorCode == 0) {
				String newToken = result.Token;
				Application.setUserToken(newToken);
				try {
					// The context object inside requestData is updated in place, so the retry
					// sends the new token.
					JSONObject contextJson = (JSONObject)requestData.get("context");
					contextJson.put("SessionGUID", newToken);
					requestData.put("context", contextJson);
					success = true;
				} catch(JSONException e) {}
			}
		}
		return success;
	}
}
