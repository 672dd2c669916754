/*
 * Binds a free loopback port and then closes it, so the POST connection is refused and
 * MethodPostResponse must return the JSON status "2" instead of throwing.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import org.junit.Test;

public class HttpClientHanderTest {
	@Test
	public void aRefusedConnectionGivesStatus2() throws Exception {
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		assertEquals("{\"status\":\"2\"}", HttpClientHander.MethodPostResponse("http://127.0.0.1:" + port + "/x",
				HttpClientHander.getParasMap("msg", "a")));
	}
}
