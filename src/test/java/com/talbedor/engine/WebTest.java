/*
 * Starts a JDK HttpServer on a free loopback port before each test and stops it after. App's web
 * helpers are checked against it: a 40000-byte chunked body, a PNG taken from the game's files,
 * posted form data echoed back, and no loading at all when there is no active network.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

/** Against a small HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
	private static final byte[] BIG = new byte[40000];
	private HttpServer server;
	private String base;

	@Before
	public void serve() throws Exception {
		Arrays.fill(BIG, (byte) 'x');
		Game.start();
		final byte[] png = App.loadVFile("title.png");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// /big and /png serve fixed bodies; any other path echoes the request body, which the
			// POST check relies on.
			byte[] body = path.equals("/big") ? BIG : path.equals("/png") ? png : exchange.getRequestBody().readAllBytes();
			// A length of 0 makes HttpServer use chunked transfer encoding, so /big arrives
			// without a Content-Length; the other paths send their exact length.
			exchange.sendResponseHeaders(200, path.equals("/big") ? 0 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void buffersImagesAndPostsComeFromTheServer() {
		int[] size = new int[1];
		byte[] big = App.loadWebBuffer(base + "/big", size);
		assertEquals(40000, size[0]);
		assertArrayEquals(BIG, Arrays.copyOf(big, size[0]));
		assertEquals(73, App.loadWebBuffer(base + "/png", size).length);
		assertEquals(73, size[0]);

		int[] width = new int[1], height = new int[1];
		assertEquals(8, App.loadImageOutFromUrl(base + "/png", width, height).length);
		assertEquals(4, width[0]);

		byte[] reply = App.sendHttpPostRequest(base + "/post", "name=a b&x=1", size);
		// The space comes back as '+' while '=' and '&' are kept, so the body is form-encoded
		// before it is posted.
		assertEquals("name=a+b&x=1", new String(reply, 0, size[0]));
	}

	@Test
	public void withNoNetworkNothingIsLoaded() {
		ConnectivityManager connectivity = (ConnectivityManager) App.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		int[] size = { 7 };
		assertNull(App.loadWebBuffer(base + "/png", size));
		// size keeps its preset 7, which shows it is left untouched when nothing loads.
		assertEquals(7, size[0]);
	}
}
