/*
 * Answers a filter request from local data rather than over a connection. Run takes the
 * DAOFilterRunInfo from the first parameter slot and asks the application's offline helper for the
 * result. It wraps that result in a Response with error code 0 and an empty message.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;

public class FilterRequestLocal implements IRunnable{
	String methodName;
	String retType;
	Object[] pmList;
	INotify notify;

	FilterRequestLocal(String methodName, String retType, Object[] pmList, INotify notify){
		this.methodName = methodName;
		this.retType = retType;
		this.pmList = pmList;
		this.notify = notify;
	}
	
	public static DAOFilterConditionValue createCondition(int ordinal, Object value) {
		DAOFilterConditionValue cv = new DAOFilterConditionValue();
		cv.Ordinal = ordinal;
		// The cast requires value to be a String or null; any other type throws
		// ClassCastException.
		cv.Value = (String) value;
		return cv;
	}

	@Override
	public Response Run() {
		int errorCode = 0;
		String errorMessage = "";
		
		Trace.WriteInfo("CommRequestLocal.Run", "Before getCommunicationStream");
		
		// pmList must be non-null and non-empty and must hold a DAOFilterRunInfo at index 0, or
		// this line throws.
		DAOFilterRunInfo ri=(DAOFilterRunInfo)pmList[0];
		
		DAOInstanceData idata=Application.getTheOfflineHelper().GetResult(ri);
		
		Trace.WriteInfo("CommRequestLocal.Run", "After getCommunicationStream");
		
		ErrorObject errorObject = new ErrorObject(errorCode, errorMessage);
		return new Response(errorObject, idata);
		
	}
}
