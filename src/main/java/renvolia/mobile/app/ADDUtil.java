/*
 * Provides the framework's device utilities: drawable lookup by file name, HTTP exchanges that
 * fill a CommResponse, word splitting, logging and starting the camera activity. getResource maps
 * a file name to a drawable id, and getBitmapResource decodes that id into a bitmap.
 * getCommunicationStream POSTs a JSON body and returns the reply as text, and getImageStream GETs
 * a URL and returns the raw bytes. Both report I/O failures through errorCode and errorMessage
 * instead of throwing.
 */
package renvolia.mobile.app;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import renvolia.mobile.framework.IDevUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ADDUtil implements IDevUtil {

	/**
	 * Returns a Bitmap decoded with the current activity's resources, or null when the name
	 * resolves to no drawable.
	 */
	public Object getBitmapResource(String image) {
		Object resourceObj = null;
		int resourceId = ADDUtil.getResource(image);

		if(resourceId!=0){
			resourceObj = BitmapFactory.decodeResource(ADDApp.getTheApp().getActivity().getResources(), resourceId);
		}
		return resourceObj;
	}
	
	/**
	 * Sends request as a UTF-8 body with a JSON content type and asks for gzip. On a 200 reply the
	 * whole body is read and decoded as UTF-8 into content. Any other status sets ERROR_HTTPERROR,
	 * puts the status as text (for example "404") in errorMessage and leaves content empty. An
	 * IOException sets ERROR_GENERAL with the same connection message in both errorMessage and
	 * content. Exceptions of other kinds are not caught.
	 */
	public CommResponse getCommunicationStream(String url, String request) {
		CommResponse resp = new CommResponse();
		InputStream myInputStream = null;
		
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			httppost.setEntity(new StringEntity(request, "UTF-8"));

			httppost.setHeader("User-Agent", "bravuramobile");
			httppost.setHeader("Content-Type", "application/json");
			httppost.addHeader("Accept-Encoding", "gzip");
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

			myInputStream = response.getEntity().getContent();

			Header contentEncHeader = response.getFirstHeader("Content-Encoding"); 
			// The body is unzipped only when the server reports gzip, since the Accept-Encoding
			// header is only a request.
			if( contentEncHeader!=null && contentEncHeader.getValue().equalsIgnoreCase( "gzip" ) )
				myInputStream = new GZIPInputStream (  myInputStream );
			int httpResponseCode = response.getStatusLine().getStatusCode();
			if (httpResponseCode == HttpStatus.SC_OK) { // 200 HTTP success.
				Header contentTypeHeader = response.getFirstHeader("content-type");
				resp.contentType = contentTypeHeader != null ? contentTypeHeader.getValue() : null;
				HttpEntity entity = response.getEntity();
				// With no entity, only contentType is set and content keeps its default.
				if (entity == null)
					return resp;
				byte[] buf = new byte[256];
				int readLen, bytesRead = 0;
				// Bytes are joined before decoding, so a character split across two reads stays whole.
				ByteArrayOutputStream wholeBuff = new ByteArrayOutputStream();
				while (true) {
					// Each read returns up to 256 bytes and -1 at the end, so a 600-byte body
					// arrives as 256, 256 and 88.
					readLen = myInputStream.read(buf);
					if (-1 == readLen)
						break;
					wholeBuff.write(buf, 0, readLen);
					bytesRead += readLen;
				}
				resp.content = wholeBuff.toString("UTF-8");
			} else {
				resp.errorCode = renvolia.mobile.framework.Error.ERROR_HTTPERROR;//HTTP error
				resp.errorMessage = Integer.toString(httpResponseCode);
				resp.content = "";
			}
		} catch (IOException ex) {
			resp.errorCode = renvolia.mobile.framework.Error.ERROR_GENERAL;
			resp.errorMessage = "Unable to connect to the server. Please try again when there is network coverage";
			resp.content = "Unable to connect to the server. Please try again when there is network coverage";
		} finally {
			// The stream is closed on every path, including the early return and the error
			// branches.
			if(myInputStream != null) {
				try {
					myInputStream.close();
				} catch (IOException e) {}
			}
		}
		return resp;
	}

	
	
	/**
	 * GETs url and collects the body as bytes in byteContent. The error fields are written only at
	 * the end, so a success leaves errorCode 0 and errorMessage null. A non-200 status first sets
	 * ERROR_HTTPERROR, but the IOException thrown right after is caught by the general handler.
	 * The caller therefore sees ERROR_GENERAL and a message such as "java.io.IOException: HTTP
	 * response code: 404".
	 */
	public CommResponse getImageStream(String url) {
		CommResponse resp = new CommResponse();
		InputStream is = null;
		int errorcode = 0;
		String errorMessage = null;

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);

			int httpResponseCode = response.getStatusLine().getStatusCode();

			if (httpResponseCode == HttpStatus.SC_OK) {
				//Use intermediate bytestream. No way to know the size
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				Header contentTypeHeader = response.getFirstHeader("content-type");
				resp.contentType = contentTypeHeader != null ? contentTypeHeader.getValue() : null;
				
				ByteArrayOutputStream barray = new ByteArrayOutputStream();
				//Get stream
			    int b;
			    // Copies one byte per read call until -1 marks the end of the stream.
			    while((b = is.read()) != -1)
			    {
			    	barray.write(b);
			    }
			    
			    byte[] byteCodesToReturn = barray.toByteArray();
			    
			    if(byteCodesToReturn == null)
			    {
			    	errorcode = renvolia.mobile.framework.Error.ERROR_NOIMAGEBYTECODES;
			    	errorMessage = "Could not get the bytecodes for the image";
			    }
			    else
			    {
			    	resp.byteContent = byteCodesToReturn;
			    }
			    
			} else {
				errorcode = renvolia.mobile.framework.Error.ERROR_HTTPERROR;//HTTP error
				errorMessage = Integer.toString(httpResponseCode);
				
				throw new IOException("HTTP response code: " + httpResponseCode);
			}
		} catch (Exception ex) {
			errorcode = renvolia.mobile.framework.Error.ERROR_GENERAL;
			errorMessage = ex.toString();
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {}
			}
		}
		
		resp.errorCode = errorcode;
		resp.errorMessage = errorMessage;
		return resp;

	}

	/**
	 * TextUtils.split treats the separator as a regular expression and keeps empty entries: "a  b
	 * " gives "a", "", "b", "". An empty string gives an empty array.
	 */
	public String[] stringToWords(String content) {
		return TextUtils.split(content, " ");
	}

	/**
	 * Known file names map to fixed drawables. Any other name is looked up by its base name among
	 * the package's drawables. A result of 0 means no resource.
	 */
	public static int getResource(String image) {
		
		int resourceId = 0;
		
		if (image.equals("bravuralogo.png")) {
			resourceId = ADDConstants.CustomR.drawable.bravuralogo();
		} else if (image.equals("update.png")) {
			resourceId = ADDConstants.CustomR.drawable.update();
		} else if (image.equals("syncing.png")) {
			resourceId = ADDConstants.CustomR.drawable.syncing();
		}  else if (image.equals("notification.png")) {
			resourceId = ADDConstants.CustomR.drawable.notification();
		}  else if (image.equals("user1.jpg")) {
			resourceId = ADDConstants.CustomR.drawable.user1();
		}  else if (image.equals("appointments.png")) {
			resourceId = ADDConstants.CustomR.drawable.appointments();
		}  else if (image.equals("leads.png")) {
			resourceId = ADDConstants.CustomR.drawable.leads();
		}  else if (image.equals("message.png")) {
			resourceId = ADDConstants.CustomR.drawable.message();
		}  else if (image.equals("mscan.png")) {
			resourceId = ADDConstants.CustomR.drawable.mscan();
		}  else if (image.equals("profile.png")) {
			resourceId = ADDConstants.CustomR.drawable.profile();
		}  else if (image.equals("scan.png")) {
			resourceId = ADDConstants.CustomR.drawable.scan();
		} else if (image.equals("messages.jpg")) {
			resourceId = ADDConstants.CustomR.drawable.messages();
		} else if (image.equals("mystuffs.png")) {
			resourceId = ADDConstants.CustomR.drawable.mystuffs();
		} else if (image.equals("scheduledappts.png")) {
			resourceId = ADDConstants.CustomR.drawable.scheduledappts();
		} else if (image.equals("apptsforme.png")) {
			resourceId = ADDConstants.CustomR.drawable.apptsforme();
		} else if (image.equals("apptsbyme.png")) {
			resourceId = ADDConstants.CustomR.drawable.apptsbyme();
		} else if (image.equals("cancelledappts.png")) {
			resourceId = ADDConstants.CustomR.drawable.cancelledappts();
		} else if (image.equals("rejectedappts.png")) {
			resourceId = ADDConstants.CustomR.drawable.rejectedappts();
		} else if (image.equals("schedule.png")) {
			resourceId = ADDConstants.CustomR.drawable.schedule();
		} else if (image.equals("agenda.png")) {
			resourceId = ADDConstants.CustomR.drawable.agenda();
		} else if (image.equals("exhibitors.png")) {
			resourceId = ADDConstants.CustomR.drawable.exhibitors();
		} else if (image.equals("attendees.jpg")) {
			resourceId = ADDConstants.CustomR.drawable.attendees();
		} else if (image.equals("announcements.png")) {
			resourceId = ADDConstants.CustomR.drawable.announcements();
		} else if (image.equals("header.png")) {
			resourceId = ADDConstants.CustomR.drawable.header();
		} else if (image.equals("welcome_image.png")) {
			// This file name maps to the splash drawable, not to one named after the file.
			resourceId = ADDConstants.CustomR.drawable.splash();
		} else if (image.equals("info.png")) {
			resourceId = ADDConstants.CustomR.drawable.info();
		} else {

			// Only the part after the last dot is dropped: "icon.small.png" is looked up as
			// "icon.small", and a name without a dot is used whole.
			int ext = image.lastIndexOf('.');
			if (ext != -1) {
				image = image.substring(0, ext);
			}

			// getIdentifier returns 0 when the app's package has no drawable with that name.
			resourceId = ADDApp.getTheApp().getResources().getIdentifier(image, "drawable", ADDApp.getTheApp().getPackageName());
			// Any non-positive id is reported as 0, the value callers test for "no resource".
			if(resourceId <= 0)
				resourceId = 0;
		}
		return resourceId;
	}

	/**
	 * Writes to the Android log at info level under the given tag.
	 */
	public void WriteInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	/**
	 * Starts the camera activity from the app's current activity and passes the camera id, title
	 * and path as extras.
	 */
	public void showCamera(int cameraId, String title, String path) {
		Intent myIntent = new Intent(ADDApp.getTheApp(), ADDCameraViewActivity.class);
		myIntent.putExtra("cameraId", cameraId);
		myIntent.putExtra("title", title);
		myIntent.putExtra("path", path);
		ADDApp.getTheApp().getActivity().startActivity(myIntent);
	}

}
