/*
 * Starts a host for the sample class, lets it serve on any free port, fetches the root page over
 * the loopback address and checks that the expected pieces of markup appear in order with no
 * second window div; the host is stopped even when an assertion fails.
 */
package com.raltetro.quasarx.configuration.sample;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.wings.session.WingsHost;

public class WingsModelViewSampleTest {
	@Test
	public void theHostServesTheSamplesPortalPage() throws Exception {
		WingsHost host = new WingsHost();
		host.start(WingsModelViewSample.class.getName());
		int port = host.serve(0);
		try {
			URL url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port, "/");
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			assertEquals(200, c.getResponseCode());
			String page;
			try (InputStream in = c.getInputStream()) {
				page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// the portal frame's page, with the portal view in a window of its desktop
			String[] parts = { "<title>Portal</title>", "openChildWindow(", "<body onload=\"init();\"",
				"<form method=\"post\"", "<div id=\"divWin0\"", "<div id=\"divWinText0\"", "create_window(0,", "</form>" };
			int at = 0;
			for (String part : parts) {
				// Each search begins where the previous part was found, so the parts must occur in
				// this order; a missing or misplaced part gives -1 and fails with the whole page.
				at = page.indexOf(part, at);
				assertTrue(part + "\n" + page, at >= 0);
			}
			assertFalse(page.contains("divWin1"));
		} finally {
			host.stop();
		}
	}
}
