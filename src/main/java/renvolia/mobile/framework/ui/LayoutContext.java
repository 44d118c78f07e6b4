package renvolia.mobile.framework.ui;

/**
 * One value handed to a subscriber by a pub/sub row: the property it came from (or the
 * transform property that renames it), the value itself and the row's context data.
 */
public class LayoutContext {
	public int _contextSrc;
	public int _contextPropId;
	public Object _value;
	public int _tranformPropId;
	public String _contextData;
	public int _subscriber;

	public LayoutContext(int contextSrc, int contextPropId, Object value, int tranformPropId,
			String contextData, int subscriber) {
		_contextSrc = contextSrc;
		_contextPropId = contextPropId;
		_value = value;
		_tranformPropId = tranformPropId;
		_contextData = contextData;
		_subscriber = subscriber;
	}
}
