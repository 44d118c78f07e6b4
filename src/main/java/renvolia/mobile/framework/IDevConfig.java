package renvolia.mobile.framework;

/**
 * Device config: values persisted under integer keys, plus named properties.
 */
public interface IDevConfig {
	String getProperty(String key);

	String getValue(int key);

	void setValue(int key, String val);

	int getIntValue(int key);
}
