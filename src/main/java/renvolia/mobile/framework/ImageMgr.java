package renvolia.mobile.framework;

/**
 * Fetches images through the device util on a worker. The notify gets the image bytes as the
 * Response's object, or the transport error with null data.
 */
public class ImageMgr {

	public static ExecutionContext getImage(Object cookie, final String url, INotify notify) {
		return ThreadMgr.Execute(false, cookie, notify, new IRunnable() {
			public Response Run() {
				IDevUtil.CommResponse cr = Application.getTheApp().GetDeviceFactory()
						.GetUtil().getImageStream(url);
				return new Response(new ErrorObject(cr.errorCode, cr.errorMessage),
						cr.byteContent);
			}
		});
	}
}
