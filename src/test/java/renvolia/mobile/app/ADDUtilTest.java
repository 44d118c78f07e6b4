package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import renvolia.mobile.framework.IDevUtil.CommResponse;

/** The app's HTTP transport keeps every character of a JSON request and its answer. */
public class ADDUtilTest {
	@Test
	public void postsAndReadsUtf8AndTakesAnAnswerWithoutContentType() throws Exception {
		// answers 200 with the body it was sent and no content type
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			byte[] body = x.getRequestBody().readAllBytes();
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		http.start();
		try {
			String text = "{\"Name\":\"" + "Żółw € ".repeat(100) + "\"}";
			CommResponse r = new ADDUtil().getCommunicationStream("http://127.0.0.1:" + http.getAddress().getPort() + "/", text);
			assertEquals(0, r.errorCode);
			assertNull(r.contentType);
			assertEquals(text, r.content);
		} finally {
			http.stop(0);
		}
	}
}
