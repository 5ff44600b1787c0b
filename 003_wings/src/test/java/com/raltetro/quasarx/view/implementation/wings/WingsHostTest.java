/*
 * Serves wingS frames from a WingsHost on a free loopback port and fetches the pages over HTTP. It
 * checks the markup and scripts of the XHTML and JavaScript look and feels. A request either
 * fetches the root page or posts form fields to a frame's dynamic code URL. Posting delivers the
 * fields' values before the page is rendered. The session's reload manager frame receives the
 * desktop form's posts and answers with reload or patch scripts. The last test fetches every
 * referenced script and image, checking that each called function is defined and each image has
 * its declared size.
 */
package com.raltetro.quasarx.view.implementation.wings;

import static org.junit.Assert.*;

import com.raltetro.quasarx.view.implementation.wings.jscript.SParameterField;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.wings.ClasspathResource;
import org.wings.DynamicCodeResource;
import org.wings.SContainer;
import org.wings.SDesktopPane;
import org.wings.SForm;
import org.wings.SFrame;
import org.wings.SInternalFrame;
import org.wings.SLabel;
import org.wings.SMenu;
import org.wings.SMenuBar;
import org.wings.SMenuItem;
import org.wings.session.WingsHost;

/**
 * The look and feels of 003 as the host joins them: pages fetched over loopback.
 */
public class WingsHostTest {
	WingsHost mHost;
	int mPort;

	void start() throws IOException {
		mHost = new WingsHost();
		// Port 0 lets the system pick a free port, which serve returns for fetchBytes to use.
		mPort = mHost.serve(0);
	}

	/**
	 * Runs after each test; the look-and-feel test stops its first host itself, so this stops the
	 * second one.
	 */
	@After
	public void stop() {
		if (mHost != null)
			mHost.stop();
	}

	/**
	 * A body turns the request into a POST of UTF-8 text, since HttpURLConnection posts once
	 * output is enabled. Any status but 200 fails with the path as the message, and the whole
	 * response is read.
	 */
	byte[] fetchBytes(String path, String body) throws IOException {
		URL url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), mPort, path);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		assertEquals(path, 200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	String fetch(String path, String body) throws IOException {
		return new String(fetchBytes(path, body), StandardCharsets.UTF_8);
	}

	/**
	 * A frame's page lives at its DynamicCodeResource URL; posting fields there sets them and
	 * renders that frame.
	 */
	static String url(SFrame frame) {
		return frame.getDynamicResource(DynamicCodeResource.class).getURL();
	}

	/**
	 * The session keeps the reload manager frame under reloadManagerFrame; its page carries the
	 * reload and in-place update scripts.
	 */
	SFrame reloadFrame() {
		return (SFrame) mHost.getSession().getProperty("reloadManagerFrame");
	}

	/**
	 * Each part is searched from the end of the previous match. For example, "a","b" pass on
	 * "xab", since b is searched from index 2. They fail on "bxa", because after a at 2 no b
	 * follows.
	 */
	static void assertInOrder(String page, String... parts) {
		int at = 0;
		for (String part : parts) {
			int next = page.indexOf(part, at);
			assertTrue("missing in order: " + part + "\n" + page, next >= 0);
			at = next + part.length();
		}
	}

	@Test
	public void theLookAndFeelSettingChoosesTheFactory() throws Exception {
		// The factory property is read when the host starts, so it is cleared right after, even on
		// failure. This leaves the second host on the default JavaScript look and feel.
		System.setProperty("wings.lookandfeel.factory", XHTMLLookAndFeelFactory.class.getName());
		try {
			start();
		} finally {
			System.clearProperty("wings.lookandfeel.factory");
		}
		SFrame frame = new SFrame();
		frame.getContentPane().add(new SLabel("plain <text>"));
		frame.show();
		String page = fetch("/", null);
		assertInOrder(page, "xhtml/xhtml.css", "<body><span>plain &lt;text&gt;</span>");
		// The XHTML page escapes the label text and carries no script element.
		assertFalse(page.contains("<script"));
		// A second host then starts without the property.
		stop();

		start();
		frame = new SFrame();
		frame.show();
		assertInOrder(fetch("/", null), "jscript/jscript.css", "closewatch.js", "function init()", "<body onload=\"init();\">");
	}

	@Test
	public void aFramePageOpensReloadsAndClosesTheSessionsWindows() throws Exception {
		start();
		SFrame main = new SFrame();
		// The script resource becomes a src link under /-/; the first text goes before function
		// init() and the second at the end of init's body.
		main.getContentPane().add(new SScript(new ClasspathResource("a/b.js"), "var g = 1;\n", "go();\n"));
		main.getContentPane().add(new SLabel("contents"));
		main.show();
		SFrame other = new SFrame();
		SParameterField field = new SParameterField();
		other.getContentPane().add(field);
		other.show();
		// The root page renders main, registers it with initOpen, and opens the reload frame at
		// 100x100 and other as child windows. Each window is named frame plus its low-level event
		// id.
		String page = fetch("/", null);
		assertInOrder(page, "<script language=\"JavaScript\" src=\"/-/a/b.js\">", "var g = 1;\nfunction init() {\n",
			"initOpen(\"frame" + main.getLowLevelEventId() + "\");");
		assertInOrder(page, "openChildWindow(\"" + url(reloadFrame()) + "\", \"frame" + reloadFrame().getLowLevelEventId()
			+ "\", \"height=100,width=100,resizable=yes,\");", "go();\n\n}\n</script>", "<body onload=\"init();\"><span>contents");
		assertTrue(page.contains("openChildWindow(\"" + url(other) + "\", \"frame" + other.getLowLevelEventId() + "\""));
		assertTrue(page.contains("closewatch.js"));

		// Posting a value to main's URL sets the field shown in other; the page then reloads
		// other's window by name and URL and opens or closes none.
		page = fetch(url(main), field.getEncodedLowLevelEventId() + "=changed");
		assertEquals("changed", field.getText());
		assertTrue(page, page.contains("reloadWindow(\"frame" + other.getLowLevelEventId() + "\", \"" + url(other) + "\");"));
		assertFalse(page.contains("openChildWindow") || page.contains("closeChildWindow"));

		// Once other is removed from the session's frames, the next page closes its window.
		mHost.getSession().frames().remove(other);
		page = fetch(url(main), null);
		assertTrue(page.contains("closeChildWindow(\"frame" + other.getLowLevelEventId() + "\");"));
	}

	@Test
	public void aWindowOpenedInARequestIsNotAlsoReloaded() throws Exception {
		start();
		final SFrame main = new SFrame();
		final SFrame[] opened = new SFrame[1];
		SForm form = new SForm();
		SMenuBar bar = new SMenuBar();
		SMenu menu = new SMenu("File");
		SMenuItem item = new SMenuItem("New");
		item.addActionListener(e -> {
			opened[0] = new SFrame();
			opened[0].getContentPane().add(new SLabel("new"));
			opened[0].show();
		});
		menu.add(item);
		bar.add(menu);
		form.add(bar);
		main.getContentPane().add(form);
		main.show();
		fetch("/", null);
		// hiddenField=M_ and the item's encoded id with its event id as value fire the item. The
		// frame opened there must appear only as openChildWindow, never reloaded.
		String page = fetch(url(main), "hiddenField=M_&" + item.getEncodedLowLevelEventId() + "=" + item.getLowLevelEventId());
		assertNotNull(opened[0]);
		assertTrue(page.contains("openChildWindow(\"" + url(opened[0]) + "\""));
		assertFalse(page, page.contains("reloadWindow"));
	}

	/**
	 * Shows main with a form holding a File > Open menu bar and a desktop pane with the given
	 * internal frame titled Notes.
	 */
	SFrame desktopPage(SInternalFrame window) {
		SFrame main = new SFrame();
		SForm form = new SForm();
		SMenuBar bar = new SMenuBar();
		SMenu menu = new SMenu("File");
		menu.add(new SMenuItem("Open"));
		bar.add(menu);
		form.add(bar);
		SDesktopPane desktop = new SDesktopPane();
		window.setTitle("Notes");
		desktop.add(window);
		form.add(desktop);
		main.getContentPane().add(form);
		main.show();
		return main;
	}

	@Test
	public void desktopMenuBarFormAndParameterFieldRender() throws Exception {
		start();
		SInternalFrame window = new SInternalFrame();
		SParameterField field = new SParameterField();
		// a&b checks that the field's hidden value is escaped to a&amp;b.
		field.setText("a&b");
		window.add(field);
		SFrame main = desktopPage(window);
		// desktopPage put the form in main's content pane before anything else.
		SForm form = (SForm) main.getContentPane().getComponentAt(0);
		fetch("/", null);
		String page = fetch(url(main), null);
		String reload = reloadFrame().getLowLevelEventId();
		// The menu bar renders as NavBar script objects whose Open item calls submitValue, and the
		// base target points links at the reload frame's window.
		assertInOrder(page, "myNavBar1 = new NavBar(0);", "new NavBarMenu(100, 120);",
			"new NavBarMenuItem(\"File\", \"\")", "new NavBarMenuItem(\"Open\", \"javascript:submitValue('e",
			"myNavBar1.create();", "<base target=\"frame" + reload + "\" />");
		// The form posts to the reload frame with its own hidden field valued component id plus _.
		// Then come the menu's hiddenField and the window as divWin0 holding divWinText0. Scripts
		// creating window 0 follow.
		assertInOrder(page, "<body onload=\"init();\" onunload=\"desktopsave();\">",
			"<form method=\"post\" action=\"" + url(reloadFrame()) + "\"><input type=\"hidden\" name=\""
				+ form.getEncodedLowLevelEventId() + "\" value=\"" + form.getComponentId() + "_\" />",
			"<input type=\"hidden\" id=\"hiddenField\" name=\"hiddenField\" value=\"M_\" />",
			"<div id=\"divWin0\" class=\"clWin\" >", "Notes</div>", "<div id=\"divWinText0\" class=\"clText\">",
			"<input type=\"hidden\" name=\"" + field.getEncodedLowLevelEventId() + "\" value=\"a&amp;b\" />",
			"</div>\n</div>\n</div>\n", "win_init();", "wins = 1;", "create_window(0,400,400,300,300);", "</form>");
		// With limit -1, split keeps trailing empty pieces, so pieces minus one counts the calls:
		// exactly one desktopsave();.
		assertEquals(1, page.split("desktopsave\\(\\);", -1).length - 1);
		for (String script : new String[] { "windows.js", "desktop.js", "navcond.js", "menuscript.js" })
			assertTrue(script, page.contains("/jscript/" + script + "\"></script>"));
		// under the base target (the reload window) an item's link runs in the page, where submitValue is
		assertTrue(fetch(new ClasspathResource("com/raltetro/quasarx/view/implementation/wings/jscript/menuscript.js")
			.getURL(), null).contains("element.target = \"_self\";"));
	}

	@Test
	public void theReloadManagerPatchesAChangedWindowInPlace() throws Exception {
		start();
		SInternalFrame window = new SInternalFrame();
		window.add(new SLabel("a\\b</x>"));
		SParameterField inside = new SParameterField();
		window.add(inside);
		SFrame main = desktopPage(window);
		SParameterField outside = new SParameterField();
		main.getContentPane().add(outside);
		fetch("/", null);
		// Changing only a field inside the window makes init swap divWinText0 in main's window for
		// new markup in a JavaScript string. In that markup, the label's < and > become entities,
		// backslashes are doubled, and quotes and / are backslash-escaped.
		String page = fetch(url(reloadFrame()), inside.getEncodedLowLevelEventId() + "=1");
		assertInOrder(page, "function init() {", "var str = \"<span>a\\\\b&lt;\\/x&gt;<\\/span><input type=\\\"hidden\\\" name=\\\""
			+ inside.getEncodedLowLevelEventId() + "\\\" value=\\\"1\\\" \\/>\";\nupdateComponent(getChildWindow(\"frame"
			+ main.getLowLevelEventId() + "\"), \"divWinText0\", str);\n}\n</script>");
		assertFalse(page.contains("reloadWindow"));

		// a change outside the window reloads the whole frame, which holds the window's change too
		page = fetch(url(reloadFrame()), inside.getEncodedLowLevelEventId() + "=2&" + outside.getEncodedLowLevelEventId() + "=2");
		assertTrue(page.contains("reloadWindow(\"frame" + main.getLowLevelEventId() + "\", \"" + url(main) + "\");"));
		assertFalse(page.contains("updateComponent("));
	}

	@Test
	public void aQueuedWindowThatLeftItsFrameIsSkipped() throws Exception {
		start();
		SInternalFrame gone = new SInternalFrame();
		SParameterField goneField = new SParameterField();
		gone.add(goneField);
		SInternalFrame window = new SInternalFrame();
		SParameterField field = new SParameterField();
		window.add(field);
		SFrame main = desktopPage(window);
		((SDesktopPane) window.getParent()).add(gone);
		fetch("/", null);
		// gone holds an unsent change but then moves to a fresh container. At the next request it
		// is queued yet no longer in main's desktop, so only window's update may be sent.
		goneField.setText("1");
		new SContainer().add(gone);
		String page = fetch(url(reloadFrame()), field.getEncodedLowLevelEventId() + "=1");
		assertTrue(page, page.contains("updateComponent(getChildWindow(\"frame" + main.getLowLevelEventId()
			+ "\"), \"divWinText0\", str);"));
		assertFalse(page.contains("divWinText1"));
	}

	@Test
	public void theScriptsDefineWhatThePagesCallAndTheImagesHaveTheirSizes() throws Exception {
		start();
		SInternalFrame window = new SInternalFrame();
		SParameterField field = new SParameterField();
		window.add(field);
		desktopPage(window);
		// The root page and a reload-frame patch page are both collected, so their scripts and
		// images are checked together.
		String page = fetch("/", null) + fetch(url(reloadFrame()), field.getEncodedLowLevelEventId() + "=1");
		StringBuilder scripts = new StringBuilder();
		// Every src ending in .js is fetched, and the texts are joined for the definition search
		// below.
		Matcher m = Pattern.compile("src=\"([^\"]+)\"").matcher(page);
		while (m.find())
			if (m.group(1).endsWith(".js"))
				scripts.append(fetch(m.group(1), null));
		// Matches gif sources whose tag gives width and then height after src. Each image is
		// decoded and its real size compared with the declared one, and exactly four must appear.
		m = Pattern.compile("src=\"([^\"]+\\.gif)\"[^>]*? width=\"(\\d+)\" height=\"(\\d+)\"").matcher(page);
		int images = 0;
		for (; m.find(); images++) {
			java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(fetchBytes(m.group(1), null)));
			assertEquals(m.group(1), m.group(2) + "x" + m.group(3), image.getWidth() + "x" + image.getHeight());
		}
		assertEquals(4, images);
		// resize.gif is fetched by its classpath URL and must decode as an image.
		assertNotNull(ImageIO.read(new ByteArrayInputStream(fetchBytes(new ClasspathResource(
			"com/raltetro/quasarx/view/implementation/wings/jscript/resize.gif").getURL(), null))));

		StringBuilder code = new StringBuilder();
		// Inline script bodies and on... attribute values are the code the pages run; whichever
		// group matched holds it.
		m = Pattern.compile("<script language=\"JavaScript\">(.*?)</script>|on\\w+=\"([^\"]*)\"", Pattern.DOTALL).matcher(page);
		while (m.find())
			code.append(m.group(1) != null ? m.group(1) : m.group(2)).append('\n');
		HashSet called = new HashSet();
		// Any identifier followed by ( counts as a call, with a leading dot kept for methods.
		// function, init and if are skipped, since the scripts do not define them.
		m = Pattern.compile("(\\.?)\\b([A-Za-z_]\\w*)\\s*\\(").matcher(code);
		while (m.find())
			if (!m.group(2).matches("function|init|if"))
				called.add(m.group(1) + m.group(2));
		// More than 25 names guards against the patterns matching too little.
		assertTrue(called.toString(), called.size() > 25 && called.contains("updateComponent"));
		for (Object name : called) {
			String n = (String) name;
			// A method .x must appear as .prototype.x = function( and a plain name x as function
			// x(; updateComponent, for example, needs "function updateComponent(".
			String definition = n.startsWith(".") ? ".prototype." + n.substring(1) + " = function(" : "function " + n + "(";
			assertTrue(n, scripts.indexOf(definition) >= 0);
		}
	}
}
