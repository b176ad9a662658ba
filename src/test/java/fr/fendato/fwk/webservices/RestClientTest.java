/*
 * Tests RestClient against the JDK's built-in HttpServer, bound to loopback on a free port. Its
 * single handler records the method, raw query, Authorization header and body of the latest
 * request. It answers 401 for /refuse, 404 for /absent and a fixed two-line UTF-8 body for any
 * other path. Each test builds a client for one path, calls it, then compares the recorded fields
 * with what it sent.
 */
package fr.fendato.fwk.webservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** RestClient against a loopback HTTP server that records the last request. */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

	@Rule public TemporaryFolder _myFolder = new TemporaryFolder();
	private HttpServer _myServer;
	/**
	 * Volatile because the handler writes these fields on a server thread and the test thread
	 * reads them after the call returns.
	 */
	private volatile String _myMethod, _myQuery, _myAuthorization;
	private volatile byte[] _myBody;

	@Before
	public void setUp() throws Exception {
		_myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		_myServer.createContext("/", pExchange -> {
			_myMethod = pExchange.getRequestMethod();
			_myQuery = pExchange.getRequestURI().getRawQuery();
			_myAuthorization = pExchange.getRequestHeaders().getFirst("Authorization");
			// The body is read in full on every request, so a PUT upload can be compared byte for
			// byte.
			_myBody = pExchange.getRequestBody().readAllBytes();
			String lPath = pExchange.getRequestURI().getPath();
			// CRLF and a non-ASCII letter test line handling and the UTF-8 decoding of the answer.
			byte[] lAnswer = "bonjour\r\nà tous".getBytes(StandardCharsets.UTF_8);
			int lStatus = lPath.equals("/refuse") ? 401 : lPath.equals("/absent") ? 404 : 200;
			// The length is exact for 200, while -1 sends error statuses with no body.
			pExchange.sendResponseHeaders(lStatus, lStatus == 200 ? lAnswer.length : -1);
			if (lStatus == 200) pExchange.getResponseBody().write(lAnswer);
			pExchange.close();
		});
		_myServer.start();
	}

	@After
	public void tearDown() {
		_myServer.stop(0);
	}

	private RestClient client(String pPath) {
		return new RestClient("http://127.0.0.1:" + _myServer.getAddress().getPort() + pPath);
	}

	@Test
	public void getEncodesTheParamsInTheQueryAndReadsTheAnswer() {
		RestClient lClient = client("/api/Hortibox");
		// A slash and a space, which form encoding turns into %2F and +.
		lClient.addParam("chemin", "interne/Mobil Store");
		lClient.addParam("nom", "é&=");
		// A null value leaves this parameter out of the query entirely.
		lClient.addParam("ignoré", null);
		lClient.addHeader("Authorization", "Basic abc");
		lClient.execute(RestClient.RequestMethod.GET);

		assertEquals("GET", _myMethod);
		assertEquals("chemin=interne%2FMobil+Store&nom=%C3%A9%26%3D", _myQuery);
		assertEquals("Basic abc", _myAuthorization);
		assertEquals(200, lClient.getResponseCode());
		// The answer is rebuilt line by line: CRLF becomes LF, and a LF follows the last line as
		// well.
		assertEquals("bonjour\nà tous\n", lClient.getResponse());
	}

	@Test
	public void putSendsTheFileBytes() throws Exception {
		File lFile = _myFolder.newFile("photo.png");
		// More than 65536 bytes, with the values 0 to 255 repeating, so a truncated or re-encoded
		// upload would not match.
		byte[] lBytes = new byte[70000];
		for (int i = 0; i < lBytes.length; i++) lBytes[i] = (byte) i;
		Files.write(lFile.toPath(), lBytes);
		RestClient lClient = client("/api/Hortibox");
		lClient.addParam("chemin", "interne");
		lClient.setContent(RestClient.RequestContentType.FILE, lFile.getPath());
		lClient.execute(RestClient.RequestMethod.PUT);

		assertEquals("PUT", _myMethod);
		assertEquals("chemin=interne", _myQuery);
		assertArrayEquals(lBytes, _myBody);
		assertEquals(200, lClient.getResponseCode());
	}

	@Test
	public void errorStatusesGiveTheirCodeAndMessage() {
		RestClient lRefused = client("/refuse");
		// getInputStream gives null on an error status but still records the code.
		assertNull(lRefused.getInputStream(RestClient.RequestMethod.GET));
		assertEquals(401, lRefused.getResponseCode());
		lRefused.execute(RestClient.RequestMethod.GET);
		assertEquals(401, lRefused.getResponseCode());
		// With no body on 401, the response is an empty string, not null.
		assertEquals("", lRefused.getResponse());

		RestClient lAbsent = client("/absent");
		lAbsent.execute(RestClient.RequestMethod.GET);
		assertEquals(404, lAbsent.getResponseCode());
		// The message begins with the reason phrase the server sent for 404.
		assertTrue(lAbsent.getErrorMessage(), lAbsent.getErrorMessage().startsWith("Not Found"));
	}
}
