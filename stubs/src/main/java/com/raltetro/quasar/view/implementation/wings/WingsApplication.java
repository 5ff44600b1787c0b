/*
 * Stand-in for the framework's com.raltetro.quasar.view.implementation.wings.WingsApplication (not
 * served by any registry), written from its callers: the application of a wingS user interface,
 * the one made last being the current one. The wingS host makes one in the session it serves;
 * making it builds the environment (once, for the first application) and then the session, with
 * the hooks that a subclass overrides.
 */
package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.view.ViewContainer;

import org.wings.DefaultReloadManager;
import org.wings.ReloadManager;
import org.wings.SComponent;
import org.wings.SDesktopPane;
import org.wings.SForm;
import org.wings.SFrame;
import org.wings.session.Session;

public class WingsApplication {
	private static WingsApplication sApplication;
	private static Object sEnvironment;

	private ViewContainer mDefaultContainer;
	private ReloadManager mSuspendedReloadManager;

	public WingsApplication() {
		sApplication = this;
		if (sEnvironment == null)
			sEnvironment = buildEnvironment();
		buildSession();
		if (mSuspendedReloadManager != null)
			Session.getCurrent().setReloadManager(mSuspendedReloadManager);
	}

	public static WingsApplication getApplication() {
		return sApplication;
	}

	/**
	 * Builds what all sessions share; gives the environment.
	 */
	protected Object buildEnvironment() {
		return null;
	}

	/**
	 * Builds the user interface of the session.
	 */
	protected void buildSession() {
	}

	/**
	 * Changes made from now until the session is built reload nothing: the page is written
	 * afresh when the browser first asks for it.
	 */
	protected void suspendReload() {
		Session session = Session.getCurrent();
		mSuspendedReloadManager = session.getReloadManager();
		session.setReloadManager(new DefaultReloadManager() {
			public void reload(SComponent component, int aspect) {
			}
		});
	}

	/**
	 * The container of the views opened without one: the desktop of a frame of this application,
	 * shown when first asked for.
	 */
	public ViewContainer getDefaultContainer() {
		if (mDefaultContainer == null) {
			SFrame frame = new SFrame();
			SForm form = new SForm();
			SDesktopPane desktop = new SDesktopPane();
			form.add(desktop);
			frame.getContentPane().add(form);
			mDefaultContainer = new DesktopContainer(desktop);
			frame.show();
		}
		return mDefaultContainer;
	}
}
