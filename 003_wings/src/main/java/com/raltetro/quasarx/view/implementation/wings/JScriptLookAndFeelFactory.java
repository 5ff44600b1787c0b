package com.raltetro.quasarx.view.implementation.wings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.wings.plaf.LookAndFeel;
import org.wings.plaf.LookAndFeelFactory;

/**
 * Builds the JScript look and feel from the jscript properties file next to this class.
 */
public class JScriptLookAndFeelFactory extends LookAndFeelFactory {

    /**
     * Create an initialized JScript-LookAndFeel object.
     *
     * @return a LookAndFeel object for JScript-HTML
     * @throws IOException if the properties cannot be read
     */
    protected LookAndFeel create() throws IOException {
        Properties properties = new Properties();

        String jscriptProperties = "jscript/jscript.properties";
        // The path is relative, so it resolves against this class's package; if the file is absent
        // the stream is null and load fails.
        InputStream in  = getClass().getResourceAsStream(jscriptProperties);
        properties.load(in);
        
        // Captured now, on the creating thread, because later calls may run on threads whose
        // context loader differs.
        final ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();

        return new LookAndFeel(properties) {
                /**
                 * Return the context ClassLoader of the thread that created
                 * this look and feel.
                 */
                public ClassLoader getClassLoader() {
                    return contextClassLoader;
                }
            };
    }
}
