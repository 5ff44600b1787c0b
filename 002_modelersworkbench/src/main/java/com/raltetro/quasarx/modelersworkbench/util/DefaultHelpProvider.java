/*
 * Finds a help page next to a component's class on the classpath, named after the class's simple
 * name.
 */
package com.raltetro.quasarx.modelersworkbench.util;

import java.awt.Component;
import java.net.URL;
import java.util.Locale;

/**
 * Find help of classes on classpath.
 */
public class DefaultHelpProvider implements HelpProvider
{
	/**
	 * @return URL of help information.
	 */
	public URL getHelp(Component c, Locale locale)
	{
		Class clazz = c.getClass();
		String fullName = clazz.getName();
		String simpleName = fullName.substring(fullName.lastIndexOf('.') + 1);
		URL url = HelpFactory.findHelpURL(clazz, simpleName, locale);
		if(url == null)
		{
			// The default locale is tried only when it differs from the requested one, then an
			// unlocalized name; for class a.b.Editor that last name is "Editor.html".
			if(locale != Locale.getDefault())
				url = HelpFactory.findHelpURL(clazz, simpleName, Locale.getDefault());
			if(url == null)
				return clazz.getResource(simpleName + ".html");
		}
		
		return url;
	}
}
