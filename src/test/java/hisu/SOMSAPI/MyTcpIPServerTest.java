/*
 * Checks that MyTcpIPServer, set for 4-character message heads, adds a head to the request and
 * strips the head and the echoed prefix from the reply. A local peer on a free port reads one
 * frame with a 2-byte length and answers in the same framing.
 */
package hisu.SOMSAPI;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

import cn.landaria.connPool.commons.MyTcpIPResult;

public class MyTcpIPServerTest {

	@Test
	void messageHeadIsSentAndCutFromTheReply() throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// A one-element array lets the peer thread pass the head, or its exception text, back to
		// the test.
		final String[] head = new String[1];
		// A peer with 4-character message heads: it echoes the request's head before its reply.
		Thread peer = new Thread(() -> {
			try (Socket s = server.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				byte[] req = new byte[in.readUnsignedShort()];
				in.readFully(req);
				head[0] = new String(req, 0, 4, "GBK");
				// The reply is the head, the 12 request characters after it, '0' with an
				// 8-character return code, then one field.
				byte[] reply = (head[0] + new String(req, 4, 12, "GBK") + "000000000" + "0010003mac00041234").getBytes("GBK");
				byte[] frame = new byte[reply.length + 2];
				// The length goes first as two big-endian bytes.
				frame[0] = (byte) (reply.length >> 8);
				frame[1] = (byte) reply.length;
				System.arraycopy(reply, 0, frame, 2, reply.length);
				OutputStream out = s.getOutputStream();
				out.write(frame);
				out.flush();
			} catch (Exception e) {
				head[0] = e.toString();
			}
		});
		peer.start();
		String body = "JAVA000041011001" + "0003mac00020000";
		MyTcpIPResult ret = new MyTcpIPServer("127.0.0.1", server.getLocalPort(), 4, 5)
				.commWithHsm(null, body.length(), body, body.substring(0, 12));
		// The join is bounded at 5 seconds, so a stuck peer cannot hang the test. The server is
		// closed afterwards.
		peer.join(5000);
		server.close();
		assertEquals("0001", head[0]);
		assertNotNull(ret);
		assertEquals(0, ret.getRetCode());
		assertEquals("0010003mac00041234", ret.getRetStr());
	}
}
