/*
 * Runs the Swing model-view sample end to end: main builds the configuration, signs on the demo
 * user and opens the portal, a scroll pane around a list, in the only frame. The second test
 * builds the sample's configuration with an access controller that refuses every user. It then
 * checks that opening SamplePortal only prints a message and opens no frame.
 */
package com.raltetro.quasarx.configuration.sample;

import static org.junit.Assert.*;

import com.raltetro.quasar.session.AccessTicket;
import com.raltetro.quasar.session.SessionAccessDeniedException;
import com.raltetro.quasar.session.SessionManager;
import com.raltetro.quasar.session.implementation.AccessController;
import com.raltetro.quasar.persistence.PersistenceModelManager;
import com.raltetro.quasarx.configuration.Configuration;
import com.raltetro.quasarx.configuration.ConfigurationModule;
import com.raltetro.quasarx.configuration.ModelViewConfiguration;
import com.raltetro.quasarx.configuration.PersistenceConfiguration;
import com.raltetro.quasarx.configuration.ViewConfiguration;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.junit.Test;

public class SwingModelViewSampleTest {
	@Test
	public void theSampleOpensTheDemoSessionAndThePortal() throws Exception {
		// main leaves its Configuration as the static instance, which getConfiguration returns.
		SwingModelViewSample.main(new String[0]);
		Configuration c = Configuration.getConfiguration();
		assertNotNull(((PersistenceModelManager) c.getSingleton(PersistenceModelManager.class)).getTypeDescriptor("sample.Item"));
		assertEquals("demo", ((SessionManager) c.getSingleton(SessionManager.class)).getSession().getAccessTicket().getUser());
		Frame[] frames = Frame.getFrames();
		// Counts every frame in the JVM, so exactly one must be open at this point.
		assertEquals(1, frames.length);
		assertTrue(frames[0].isShowing());
		JScrollPane portal = (JScrollPane) ((JFrame) frames[0]).getContentPane().getComponent(0);
		assertTrue(portal.getViewport().getView() instanceof JList);
	}

	@Test
	public void noPortalOpensWithoutASession() throws Exception {
		// Clears any Configuration already built in this JVM so that a new one can be made.
		Field This = Configuration.class.getDeclaredField("This");
		This.setAccessible(true);
		This.set(null, null);
		int frames = Frame.getFrames().length;
		new Configuration(SwingModelViewSample.class.getResource(SwingModelViewSample.CONFIGURATION),
			new ConfigurationModule[] { new PersistenceConfiguration(), new ViewConfiguration(),
				new ModelViewConfiguration() {
					// authorize refuses every user, and every access counts as restricted and is
					// never permitted, so no session can open.
					protected AccessController buildAccessController() {
						return new AccessController() {
							public AccessTicket authorize(String user, String password) throws SessionAccessDeniedException {
								throw new SessionAccessDeniedException(user);
							}

							public boolean isAccessRestricted(String type, Object object, String mode, Object initiator) {
								return true;
							}

							public boolean isAccessPermitted(AccessTicket ticket, String type, Object object, String mode,
								Object initiator) {
								return false;
							}
						};
					}
				} });
		// System.out is swapped to capture the portal's message and is restored in finally, even
		// when open throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			new SamplePortal().open();
		} finally {
			System.setOut(out);
		}
		// The captured text is trimmed and one space is appended, so output "no session..." plus
		// any line end matches "no session... ".
		assertEquals("no session... ", printed.toString().trim() + " ");
		// No frame was added by the refused portal.
		assertEquals(frames, Frame.getFrames().length);
	}
}
