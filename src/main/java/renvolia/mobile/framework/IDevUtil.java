/*
 * Declares the device services the framework calls: bitmap lookup, word splitting, text and image
 * fetches, info logging and camera launch. CommResponse carries a fetch's content type, text or
 * bytes, and error code and message.
 */
package renvolia.mobile.framework;

// Interface to OS specific utilities
public interface IDevUtil {
	public abstract Object getBitmapResource(String key);

	public abstract String[] stringToWords(String strPlatform);

	public abstract CommResponse getCommunicationStream(String absURL,
			String requestString);

	public abstract CommResponse getImageStream(String absURL);

	public abstract void WriteInfo(String tag, String info);

	public abstract void showCamera(int code, String filePath,
			String cameraTitle);

	public static class CommResponse {
		public String contentType = null;
		public String content = null;
		public byte[] byteContent = null;
		public int errorCode = 0;
		public String errorMessage = null;
	}

}
