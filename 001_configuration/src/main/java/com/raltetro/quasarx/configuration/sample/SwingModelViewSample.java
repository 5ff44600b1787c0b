package com.raltetro.quasarx.configuration.sample;

import com.raltetro.quasarx.configuration.Configuration;
import com.raltetro.quasarx.configuration.ConfigurationModule;
import com.raltetro.quasarx.configuration.ModelViewConfiguration;
import com.raltetro.quasarx.configuration.PersistenceConfiguration;
import com.raltetro.quasarx.configuration.ViewConfiguration;

/**
 * Swing variant of the model/view sample.
 */
public class SwingModelViewSample {
	/**
	 * The name is resolved against this class's package, so the file must sit next to the class.
	 * If it is absent, getResource returns null.
	 */
	public static final String CONFIGURATION = "configuration.xml";

public SwingModelViewSample() {
	super();
}
/**
 * Builds the configuration from the bundled configuration resource.
 */
protected Object buildEnvironment() {

			
	return new Configuration(
		SwingModelViewSample.class.getResource(CONFIGURATION),
		new ConfigurationModule[] {
				new PersistenceConfiguration(), 
				new ViewConfiguration(),
				new ModelViewConfiguration()
		});
	}
protected void openPortal() {

	new SamplePortal().open();

}
/**
 * Starts the application.
 * @param args java.lang.String[] Command line arguments
 */
public static void main(String[] args) {

SwingModelViewSample sample = new SwingModelViewSample();

// The returned configuration is discarded. This call must still run before openPortal, because
// SamplePortal fetches its SessionManager singleton from the configuration.
sample.buildEnvironment();
sample.openPortal();
}
}
