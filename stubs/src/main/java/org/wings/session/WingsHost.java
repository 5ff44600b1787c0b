/*
 * Stand-in for the wingS servlet (not served by any registry): a host that serves one browser
 * session on this machine's loopback address, at the port of the setting wings.port (8080 when
 * unset, 0 for any free one). The session gets the look and feel of the factory named by the
 * setting wings.lookandfeel.factory (the JScript one when unset) and, as the look and feel's
 * code expects, the MultiframeReloadManager with its ReloadManagerFrame shown; the application
 * class named by wings.mainclass is then made in the session. It serves "/" (moved to the page
 * of the first frame shown by the application), the class-path resources under "/-/", and the
 * frames' dynamic resources. For a page, the request parameters go to their components as
 * low-level events, then the reload manager invalidates the changed resources, then the page
 * is written.
 */
package org.wings.session;

import com.raltetro.quasarx.view.implementation.wings.MultiframeReloadManager;
import com.raltetro.quasarx.view.implementation.wings.ReloadManagerFrame;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.wings.ClasspathResource;
import org.wings.DynamicCodeResource;
import org.wings.DynamicResource;
import org.wings.SFrame;
import org.wings.io.StringBufferDevice;
import org.wings.plaf.LookAndFeelFactory;

public class WingsHost implements HttpHandler {
	private final Session mSession;
	private HttpServer mServer;

	public WingsHost() throws IOException {
		mSession = new Session(LookAndFeelFactory.createLookAndFeel(System.getProperty("wings.lookandfeel.factory",
			"com.raltetro.quasarx.view.implementation.wings.JScriptLookAndFeelFactory")));
		Session.setCurrent(mSession);
		ReloadManagerFrame reloadManagerFrame = new ReloadManagerFrame();
		mSession.setProperty("reloadManagerFrame", reloadManagerFrame);
		mSession.setReloadManager(new MultiframeReloadManager(reloadManagerFrame));
		reloadManagerFrame.show();
	}

	public Session getSession() {
		return mSession;
	}

	/**
	 * Makes the application of the named class in the session.
	 */
	public Object start(String mainClass) throws Exception {
		Session.setCurrent(mSession);
		return Class.forName(mainClass).getDeclaredConstructor().newInstance();
	}

	/**
	 * Serves on the loopback address at the port (0 for any free one); returns the port.
	 */
	public int serve(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this);
		mServer.start();
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			Session.setCurrent(mSession);
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/")) {
				for (Iterator i = mSession.frames().iterator(); i.hasNext();) {
					SFrame frame = (SFrame) i.next();
					if (frame != mSession.getProperty("reloadManagerFrame")) {
						exchange.getResponseHeaders().set("Location", frame.getDynamicResource(DynamicCodeResource.class).getURL());
						send(exchange, 302, null, new byte[0]);
						return;
					}
				}
			} else if (path.startsWith("/-/")) {
				String name = path.substring(3);
				InputStream in = ClasspathResource.isServed(name) ? getClass().getClassLoader().getResourceAsStream(name) : null;
				if (in != null) {
					try (in) {
						send(exchange, 200, type(name), in.readAllBytes());
					}
					return;
				}
			} else {
				DynamicResource resource = mSession.getDynamicResource(path.substring(1).split("[-.]")[0]);
				if (resource != null) {
					if (resource instanceof DynamicCodeResource) {
						Map parameters = new LinkedHashMap();
						parse(exchange.getRequestURI().getRawQuery(), parameters);
						parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), parameters);
						mSession.dispatch(parameters);
						mSession.getReloadManager().invalidateResources();
					}
					StringBufferDevice d = new StringBufferDevice();
					resource.write(d);
					send(exchange, 200, resource.getMimeType() + "; charset=UTF-8", d.toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		if (type != null)
			exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String type(String name) {
		String extension = name.substring(name.lastIndexOf('.') + 1);
		return extension.equals("js") ? "text/javascript" : extension.equals("css") ? "text/css"
			: extension.equals("gif") ? "image/gif" : "application/octet-stream";
	}

	/**
	 * Adds the parameters of a URL-encoded query or form body, name to String[] values.
	 */
	private static void parse(String query, Map parameters) {
		if (query == null || query.length() == 0)
			return;
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pairs[i] : pairs[i].substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pairs[i].substring(eq + 1), StandardCharsets.UTF_8);
			String[] values = (String[]) parameters.get(name);
			String[] more = new String[values == null ? 1 : values.length + 1];
			if (values != null)
				System.arraycopy(values, 0, more, 0, values.length);
			more[more.length - 1] = value;
			parameters.put(name, more);
		}
	}

	public static void main(String[] args) throws Exception {
		WingsHost host = new WingsHost();
		if (System.getProperty("wings.mainclass") != null)
			host.start(System.getProperty("wings.mainclass"));
		int port = host.serve(Integer.getInteger("wings.port", 8080).intValue());
		System.out.println("wingS host at http://localhost:" + port + "/");
	}
}
