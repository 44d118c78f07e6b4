package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Layout PubSub, one publish/subscribe row of a layout
 *
 */
public class DAOLayoutPubSub implements IWebResponseParam
{
	public int LayoutId;
	public int EventId;
	public String Publisher;
	public String EventData;
	public String Subscriber;
	public int TransformEventId;
	public int ContextSource;
	public int ContextProperty;
	public int TransformPropertyId;
	public String ContextData;

	/**
	 * Publisher and Subscriber are cell ordinals as text, "-1" for the layout manager, and are
	 * required. LayoutId is set by DAOLayout.
	 */
	public void fromJSON(JSONObject json) throws JSONException
	{
		this.EventId = json.getInt("E");
		this.Publisher = json.getString("P");
		this.EventData = json.getStringOrNull("ED");
		this.Subscriber = json.getString("S");
		this.TransformEventId = json.getInt("TE");
		this.ContextSource = json.getInt("CS");
		this.ContextProperty = json.getInt("CP");
		this.TransformPropertyId = json.getInt("TP");
		this.ContextData = json.getStringOrNull("CD");
	}
}
