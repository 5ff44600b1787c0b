/*
 * Tests a client configuration against a server configuration that runs in a separate JVM, with
 * the two talking over a loopback socket. startServerAndClient picks a free port and starts this
 * class's main in a child process with that port. A background thread copies each line the child
 * prints into sLines, and the client is built only after "ready" arrives. The server's handlers
 * reply by calling ANSWER back on the channel, and the client queues those arguments in sAnswers
 * for answer() to poll. Server-side effects are seen only through printed lines matched by
 * expect(). Closing the child's stdin at the end makes main exit.
 */
package com.raltetro.quasarx.configuration;

import static org.junit.Assert.*;

import com.raltetro.quasar.communication.Channel;
import com.raltetro.quasar.communication.CommunicationManager;
import com.raltetro.quasar.communication.implementation.SocketServer;
import com.raltetro.quasar.communication.implementation.StandardCommunicationManager;
import com.raltetro.quasar.communication.message.MessageController;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.communication.CommunicationAdapter;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.modelview.proxy.ListProxy;
import com.raltetro.quasar.modelview.proxy.ObjectProxy;
import com.raltetro.quasar.modelview.proxy.ProxyAdapter;
import com.raltetro.quasar.session.SessionManager;
import com.raltetro.quasar.view.AbstractView;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.ViewServerStarter;
import com.raltetro.quasar.view.server.AbstractViewServer;
import com.raltetro.quasar.view.server.ViewServerManager;
import com.raltetro.quasarx.configuration.CommunicationConfiguration.AbstractRuntimeProxy;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A client configuration talking over loopback to a server configuration run in a process of its
 * own (this class's main), which prints what reaches its view server.
 */
public class CommunicationConfigurationTest {
	/**
	 * Call symbols shared by both processes: the server registers handlers for WHOAMI and KEEP,
	 * and the client registers one for ANSWER.
	 */
	static final Symbol WHOAMI = Symbol.forName("test.whoami");
	static final Symbol KEEP = Symbol.forName("test.keep");
	static final Symbol ANSWER = Symbol.forName("test.answer");
	/**
	 * sAnswers is filled by the client's ANSWER handler and sLines by the thread reading the
	 * child's stdout; both are read by poll with a 30 second timeout.
	 */
	static final LinkedBlockingQueue sAnswers = new LinkedBlockingQueue();
	static final LinkedBlockingQueue sLines = new LinkedBlockingQueue();
	static Process sServer;
	static Configuration sClient;

	/**
	 * Both sides name a protocol that does not exist before the socket protocol (S12).
	 */
	static String communication(String port, String more) {
		return "<communicationmanager protocols=\"no.such.Protocol;" + SocketServer.class.getName() + "\"" + more
			+ " arguments=\"host=127.0.0.1 port=" + port + " user=demo\"/>";
	}

	/**
	 * Server process entry point: args[0] is the port, and the in-memory H2 database "server" is
	 * kept open by DB_CLOSE_DELAY=-1 while its connections come and go.
	 */
	public static void main(String[] args) throws Exception {
		final Configuration c = new Configuration(ConfigurationTest.xml("<persistence name=\"server\">"
			+ "<jdbc-driver>org.h2.Driver</jdbc-driver><pooled-data-source url=\"jdbc:h2:mem:server;DB_CLOSE_DELAY=-1\""
			+ " user=\"sa\" password=\"\"/></persistence>" + communication(args[0], "")
			+ "<viewserver><communicationserverdelegate/></viewserver><modelviewserver/>"),
			new ConfigurationModule[] { new PersistenceConfiguration(), new CommunicationConfiguration(),
				new ViewConfiguration(), new ModelViewConfiguration() });
		final CommunicationAdapter adapter = (CommunicationAdapter) c.getSingleton(CommunicationAdapter.class);
		// Replies with the user of the session current while the call is handled, followed by the
		// first argument echoed back.
		adapter.registerCallHandler(WHOAMI, new CommunicationAdapter.CallHandler() {
			public void handleCall(Object[] arguments) {
				try {
					adapter.getChannel().call(ANSWER, new Object[] { ((SessionManager) c.getSingleton(SessionManager.class))
						.getSession().getAccessTicket().getUser(), arguments[0] });
				} catch (Exception e) {
					// handleCall declares no checked exceptions, so the channel failure is
					// wrapped.
					throw new IllegalStateException(e);
				}
			}
		});
		// Takes the client's list proxy, whose element 1 is an object proxy. It appends that
		// object's property 0 plus "!" and sets its property 1 to "y". It then makes a new
		// one-property proxy holding "z" and pushes the changes back with updateThat(true), and
		// only after that sends the new proxy via ANSWER. So ["a", item(x)] becomes ["a", item(x,
		// y), "x!"].
		adapter.registerCallHandler(KEEP, new CommunicationAdapter.CallHandler() {
			public void handleCall(Object[] arguments) {
				ListProxy list = (ListProxy) arguments[0];
				ObjectProxy item = (ObjectProxy) list.get(1);
				list.addLast(item.getPropertyValue(0) + "!");
				item.setPropertyValue(1, "y");
				ObjectProxy own = ((ProxyAdapter) c.getSingleton(ProxyAdapter.class)).makeObjectProxy(1);
				own.setPropertyValue(0, "z");
				try {
					((AbstractRuntimeProxy) list).updateThat(true);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				adapter.getChannel().call(ANSWER, new Object[] { own });
			}
		});
		// Printed only after both handlers are registered, and the client is built only once it
		// sees this line.
		System.out.println("ready");
		// Blocks until stdin reaches end of stream, which happens when stopServer closes the
		// child's stdin; System.exit then ends the JVM even if threads started by the
		// configuration are still running.
		while (System.in.read() >= 0)
			;
		System.exit(0);
	}

	/**
	 * View server that the client starts inside the server process; it prints each lifecycle step
	 * so the client can follow it with expect().
	 */
	public static class EchoServer extends AbstractViewServer {
		public void start(ViewServerManager manager, Keywords arguments) throws ComponentException {
			super.start(manager, arguments);
			System.out.println("start " + arguments.getValue("name"));
		}

		public Object performCommand(String command, Keywords arguments) throws ComponentException {
			// Both are opened through the server's view opener, yet the test checks that they show
			// up as a JFrame and a JDialog in the client process, titled from the "title" keyword.
			getViewServerManager().getViewOpener().openView(LabelView.class.getName(), new Keywords("title", "opened"));
			getViewServerManager().getViewOpener().openDialog(LabelView.class.getName(), new Keywords("title", "asked"));
			System.out.println("perform " + command);
			return null;
		}

		public void stop() {
			System.out.println("stop");
		}
	}

	/**
	 * Shows its "title" argument as a label; it serves as the client's view and as the views the
	 * server opens.
	 */
	public static class LabelView extends AbstractView {
		public LabelView(Keywords arguments) {
			super(arguments);
		}

		public Object makeVisualRepresentation() {
			return new JLabel(String.valueOf(mArguments.getValue("title")));
		}
	}

	@BeforeClass
	public static void startServerAndClient() throws Exception {
		// Binding port 0 lets the system choose a free port, and the socket is closed so the child
		// can bind that port.
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		String port = String.valueOf(free.getLocalPort());
		free.close();
		// Uses the same java binary and class path as this JVM; stderr goes straight through,
		// while stdout is piped for the reader thread.
		sServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), CommunicationConfigurationTest.class.getName(), port)
			.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(sServer.getInputStream()));
		// Drains the child's stdout continuously, so the child cannot stall on a full pipe; the
		// loop ends when the stream closes.
		new Thread() {
			public void run() {
				try {
					for (String line; (line = out.readLine()) != null;)
						sLines.add(line);
				} catch (Exception e) {
				}
			}
		}.start();
		expect("ready");
		// The client has only the communication and view modules, plus a defaultprotocol attribute
		// that the server side does not set.
		sClient = new Configuration(ConfigurationTest.xml(communication(port, " defaultprotocol=\"tcp\"")
			+ "<view userinterfacetype=\"swing\"><communicationdelegate/></view>"),
			new ConfigurationModule[] { new CommunicationConfiguration(), new ViewConfiguration() });
		adapter().registerCallHandler(ANSWER, new CommunicationAdapter.CallHandler() {
			public void handleCall(Object[] arguments) {
				sAnswers.add(arguments);
			}
		});
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// Closing stdin ends main's read loop; waitFor then blocks until the child has exited.
		sServer.getOutputStream().close();
		sServer.waitFor();
	}

	static CommunicationAdapter adapter() {
		return (CommunicationAdapter) sClient.getSingleton(CommunicationAdapter.class);
	}

	/**
	 * Discards non-matching lines until one matches. Each poll waits up to 30 seconds, so the test
	 * fails only after a 30 second gap with no output.
	 */
	static void expect(String line) throws InterruptedException {
		for (Object printed; (printed = sLines.poll(30, TimeUnit.SECONDS)) != null;)
			if (line.equals(printed))
				return;
		fail("the server did not print " + line);
	}

	static Object[] answer() throws InterruptedException {
		Object[] answer = (Object[]) sAnswers.poll(30, TimeUnit.SECONDS);
		assertNotNull("no answer from the server", answer);
		return answer;
	}

	/**
	 * Polls every 100 ms, up to 300 times (about 30 seconds), for a showing window of the given
	 * type and title. The title is read as a Frame's or, otherwise, a Dialog's, the two kinds the
	 * tests pass.
	 */
	static boolean showing(Class type, String title) throws InterruptedException {
		for (int i = 0; i < 300; i++, Thread.sleep(100)) {
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++)
				if (type.isInstance(windows[j]) && windows[j].isShowing() && title.equals(windows[j] instanceof Frame
					? ((Frame) windows[j]).getTitle() : ((Dialog) windows[j]).getTitle()))
					return true;
		}
		return false;
	}

	@Test
	public void theManagerAndItsAdaptersAreSingletons() {
		StandardCommunicationManager manager = (StandardCommunicationManager) sClient.getSingleton(CommunicationManager.class);
		assertNotNull("connected through the socket protocol", manager.getChannel());
		// The channel's local CONTROLLER object must be the very MessageController registered as a
		// singleton.
		assertSame(manager.getChannel().getLocal(Channel.CONTROLLER), sClient.getSingleton(MessageController.class));
		assertTrue(adapter() instanceof CommunicationConfiguration.RuntimeCommunicationAdapter);
		assertTrue(sClient.getSingleton(ProxyAdapter.class) instanceof CommunicationConfiguration.RuntimeProxyAdapter);
		assertSame(adapter(), ((ViewConfiguration) sClient.getSingleton(ViewConfiguration.class)).getCommunicationAdapter());
	}

	@Test
	public void aCallRunsThePeersHandlerInTheSessionOfTheChannel() throws Exception {
		adapter().getChannel().call(WHOAMI, new Object[] { "hello" });
		Object[] answer = answer();
		// "demo" is the user given in communication()'s arguments, so the server ran the handler
		// in the session the channel signed on with.
		assertEquals("the user the channel signed on with", "demo", answer[0]);
		assertEquals("hello", answer[1]);
	}

	@Test
	public void aClientViewIsServedByTheServer() throws Exception {
		ViewManager views = (ViewManager) sClient.getSingleton(ViewManager.class);
		ViewServerStarter starter = ((ViewConfiguration) sClient.getSingleton(ViewConfiguration.class)).getViewServerStarter();
		LabelView view = new LabelView(new Keywords("title", "client"));
		// Each starter call runs on the server side. expect() confirms it there, and showing()
		// then confirms that the windows appeared here.
		starter.startServer(views, view, EchoServer.class.getName(), new Keywords("name", "echo"));
		expect("start echo");
		starter.performCommand(views, view, "open", new Keywords());
		expect("perform open");
		assertTrue("the server's view opened here", showing(JFrame.class, "opened"));
		assertTrue("the server's dialog opened here", showing(JDialog.class, "asked"));
		starter.stopServer(views, view);
		expect("stop");
	}

	@Test
	public void proxiesKeepTheirStateInStepWithThePeer() throws Exception {
		// No session manager here: the proxies are served by the channel they are first sent on (S13).
		ProxyAdapter proxies = (ProxyAdapter) sClient.getSingleton(ProxyAdapter.class);
		// The list starts as ["a", item], where item has two properties and property 0 is "x";
		// KEEP then changes both on the server.
		ListProxy list = proxies.makeListProxy();
		ObjectProxy item = proxies.makeObjectProxy(2);
		list.addLast("a");
		item.setPropertyValue(0, "x");
		list.addLast(item);
		adapter().getChannel().call(KEEP, new Object[] { list });
		// The new proxy the server made arrives here; the cast gives access to setLoaded and
		// modified.
		AbstractRuntimeProxy own = (AbstractRuntimeProxy) answer()[0];
		// The server loaded both from here, changed them and synchronized them back.
		assertEquals(3, list.size());
		// Index 2 holds what the server appended: item's "x" plus "!".
		assertEquals("x!", list.get(2));
		assertEquals("y", item.getPropertyValue(1));
		// Unloading a proxy not loaded yet is no change (S15); its state then loads from the server.
		own.setLoaded(false);
		assertFalse(own.modified());
		assertEquals("z", ((ObjectProxy) own).getPropertyValue(0));
	}
}
