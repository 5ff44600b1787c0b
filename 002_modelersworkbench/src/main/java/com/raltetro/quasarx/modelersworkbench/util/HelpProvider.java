package com.raltetro.quasarx.modelersworkbench.util;

import java.awt.Component;
import java.net.URL;
import java.util.Locale;

/**
 * Interface for help support.
 */
public interface HelpProvider
{
	/**
	 * @return null if <i>c</i> does not have related help, otherwise
	 * return the URL of the related help file.
	 */
	public URL getHelp(Component c, Locale locale);
}
