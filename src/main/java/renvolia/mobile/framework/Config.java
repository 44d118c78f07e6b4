package renvolia.mobile.framework;

/**
 * Application settings held for the run; the server URL starts as ConstantString.STR_URL.
 */
public class Config {
	private String _url;

	public Config() {
		_url = ConstantString.STR_URL;
	}

	public String getUrl() {
		return _url;
	}

	public void setUrl(String url) {
		_url = url;
	}
}
