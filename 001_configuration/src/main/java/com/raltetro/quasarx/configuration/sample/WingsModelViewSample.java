package com.raltetro.quasarx.configuration.sample;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.implementation.wings.WingsApplication;
import com.raltetro.quasar.view.quickstart.PortalView;
import com.raltetro.quasar.view.quickstart.wings.PortalFrame;
import com.raltetro.quasarx.configuration.Configuration;
import com.raltetro.quasarx.configuration.ConfigurationModule;
import com.raltetro.quasarx.configuration.ModelViewConfiguration;
import com.raltetro.quasarx.configuration.PersistenceConfiguration;
import com.raltetro.quasarx.configuration.ViewConfiguration;

/**
 * Wings variant of the model/view sample.
 */
public class WingsModelViewSample extends WingsApplication {
	/**
	 * Like the Swing sample, this file is looked up beside this class, but under a different name.
	 */
	public static final String CONFIGURATION = "WingsConfiguration.xml";

/**
 * Builds the configuration from the bundled configuration resource.
 */
protected Object buildEnvironment() {

			
	return new Configuration(
		WingsModelViewSample.class.getResource(CONFIGURATION),
		new ConfigurationModule[] {
				new PersistenceConfiguration(), 
				new ViewConfiguration(),
				new ModelViewConfiguration()
		});
	}
/**
 * Registers the portal frame's container as default for portal views, shows the frame and opens the portal.
 */
protected void buildSession() {
	PortalFrame applicationFrame = new PortalFrame();
		ViewManager.getViewManager().setDefaultContainer(PortalView.class, Keywords.NONE, applicationFrame.getContainer());

	applicationFrame.show();	
	suspendReload();
	// The portal is opened only after the default container is registered and the frame is shown,
	// so portal views are placed into that frame.
	openPortal();

}
protected void openPortal() {

	new SamplePortal().open();
}
}
