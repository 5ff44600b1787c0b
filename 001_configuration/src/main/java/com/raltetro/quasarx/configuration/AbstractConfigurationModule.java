package com.raltetro.quasarx.configuration;

import com.raltetro.quasar.util.Visitor;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLParser;

/**
 * Base for configuration modules. Configuration elements are dispatched by visiting: each node
 * reaches the "configure" overload whose parameter type matches the node's class.
 */
public class AbstractConfigurationModule extends Visitor
								     implements ConfigurationModule {

//    ---------------------------------------------------------------
//    Instance variables
//    ---------------------------------------------------------------

    /**
     * The configuration this module is configuring.
     */
    Configuration mConfiguration;
    
    
//    ---------------------------------------------------------------
//    Getting the configuration
//    ---------------------------------------------------------------

    /**
     * Returns the configuration this module is configuring.
     */
    public Configuration getConfiguration() {
	return mConfiguration;
    }

    
//    ---------------------------------------------------------------
//    Initialization of module
//    ---------------------------------------------------------------

    /**
     * Constructor that prepares all visitor methods for readConfiguration.
     */
    public AbstractConfigurationModule() {
	// The name passed here selects the visitor methods, so subclasses must name their handlers
	// "configure" to be reached.
	super("configure");
    }
    
    /**
     * Register element node classes with the parser before parsing the file.
     */
    public void registerNodes(XMLParser parser) {
    }

    /**
     * Read the configuration using the configuration node and store the
     * configuration in the specified configuration. The default
     * implementation sets the configuration, calls
     * <code>prepareConfiguration</code> to give subclasses a chance
     * to do something before configuring takes place, visits the
     * configuration node, and finally calls <code>finishConfiguration</code>
     * to give subclasses a chance to adjust things after configurating
     * has taken place.
     */
    public void readConfiguration(Node configNode, Configuration configuration)
	      throws Throwable {
	// Set before anything else so prepareConfiguration, the configure handlers and the singleton
	// helpers all see this configuration.
	mConfiguration = configuration;
	prepareConfiguration();
	visit(configNode);
	finishConfiguration();
    }

    /**
     * Perform any setup required before configuring takes place. The
     * default implementation does nothing.
     */
    protected void prepareConfiguration() {}
    
    /**
     * Perform any modifications after configuring has taken place. The
     * default implementation does nothing.
     */
    protected void finishConfiguration() {}
    
    
//    ---------------------------------------------------------------
//    Other methods
//    ---------------------------------------------------------------

    /**
     * Perform any prebooting required before the server is started. The
     * default implementation does nothing.
     */
    public void startup(Configuration configuration) {
    }


//    ---------------------------------------------------------------
//    Accessing the singleton support
//    ---------------------------------------------------------------

    /**
     * Helper method for registering singletons. This method simply
     * delegates to the identical method in the <code>Configuration</code>
     * class.
     */
    public void registerSingleton(Class key, Object singleton) {
	// Uses the configuration stored by readConfiguration; calling this before readConfiguration
	// dereferences a null configuration.
	getConfiguration().registerSingleton(key, singleton);
    }
    
    /**
     * Helper method for getting singletons. This method simply delegates
     * to the identical method in the <code>Configuration</code> class.
     */
    public Object getSingleton(Class key) {
	return getConfiguration().getSingleton(key);
    }

    
//    ---------------------------------------------------------------
//    The generic configure method
//    ---------------------------------------------------------------

    public void configure(SimpleNode configNode)
		throws Throwable {
	// Fallback for nodes without a more specific handler: descends into children so nested
	// elements are still visited.
	configNode.visitChildren(this);
    }


}
