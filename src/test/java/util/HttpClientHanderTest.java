package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HttpClientHanderTest {
	@Test
	public void postsTheFormInUtf8AndReturnsTheBody() throws Exception {
		final String[] seen = new String[3];
		final byte[] reply = "{\"result\":\"1\",\"data\":\"北京\"}".getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				seen[0] = ex.getRequestMethod();
				seen[1] = ex.getRequestHeaders().getFirst("Content-Type");
				seen[2] = read(ex.getRequestBody());
				ex.sendResponseHeaders(200, reply.length);
				ex.getResponseBody().write(reply);
				ex.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/mobileDataInterface/CheckLogon";
			String body = HttpClientHander.MethodPostResponse(url,
					HttpClientHander.getParasMap("msg", "admin,北京 & 上海"));
			assertEquals("{\"result\":\"1\",\"data\":\"北京\"}", body);
		} finally {
			server.stop(0);
		}
		assertEquals("POST", seen[0]);
		assertTrue(seen[1].startsWith("application/x-www-form-urlencoded"));
		assertTrue(seen[2].startsWith("msg=admin%2C%E5%8C%97%E4%BA%AC"));
		assertEquals("msg=admin,北京 & 上海", URLDecoder.decode(seen[2], "UTF-8"));
	}

	@Test
	public void aRefusedConnectionGivesStatus2() throws Exception {
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		assertEquals("{\"status\":\"2\"}", HttpClientHander.MethodPostResponse("http://127.0.0.1:" + port + "/x",
				HttpClientHander.getParasMap("msg", "a")));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
