package com.raltetro.quasarx.view.implementation.wings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.wings.plaf.LookAndFeel;
import org.wings.plaf.LookAndFeelFactory;

/**
 * Builds the XHTML look and feel from the xhtml properties file next to this class.
 */
public class XHTMLLookAndFeelFactory extends LookAndFeelFactory {

    /**
     * Create an initialized XHTML-LookAndFeel object.
     *
     * @return a LookAndFeel object for XHTML-HTML
     * @throws IOException if the properties cannot be read
     */
    protected LookAndFeel create() throws IOException {
        Properties properties = new Properties();

        String xhtmlProperties = "xhtml/xhtml.properties";
        // The path is relative, so it resolves against this class's package; if the file is absent
        // the stream is null and load fails.
        InputStream in  = getClass().getResourceAsStream(xhtmlProperties);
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
