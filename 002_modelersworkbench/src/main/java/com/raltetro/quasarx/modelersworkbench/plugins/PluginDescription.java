package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLException;
import com.raltetro.quasar.xml.XMLParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class PluginDescription extends SimpleNode
{
	public String name = "";
	public String version = "";
	public String author = "";
	public String description = "";

	static XMLParser sParser;
	static Class sPluginDescriptionClass;
	
	static
	{
		try
		{
			sParser = new XMLParser(false);
			
			// The class is looked up lazily and cached in sPluginDescriptionClass, so each later
			// registration reuses the first lookup.
			sParser.registerClass("plugin", sPluginDescriptionClass != null ? sPluginDescriptionClass : (sPluginDescriptionClass = loadClass("com.raltetro.quasarx.modelersworkbench.plugins.PluginDescription")));
			sParser.registerField(sPluginDescriptionClass != null ? sPluginDescriptionClass : (sPluginDescriptionClass = loadClass("com.raltetro.quasarx.modelersworkbench.plugins.PluginDescription")), "name", null, "", false);
			sParser.registerField(sPluginDescriptionClass != null ? sPluginDescriptionClass : (sPluginDescriptionClass = loadClass("com.raltetro.quasarx.modelersworkbench.plugins.PluginDescription")), "version", null, "", false);
			sParser.registerField(sPluginDescriptionClass != null ? sPluginDescriptionClass : (sPluginDescriptionClass = loadClass("com.raltetro.quasarx.modelersworkbench.plugins.PluginDescription")), "author", null, "", false);
			sParser.registerField(sPluginDescriptionClass != null ? sPluginDescriptionClass : (sPluginDescriptionClass = loadClass("com.raltetro.quasarx.modelersworkbench.plugins.PluginDescription")), "description", null, "", false);
		}
		catch (XMLException e)
		{
			// If registration fails the parser may stay half-configured and later reads return
			// null.
			e.printStackTrace();
		}
	}
	

	/**
	 * Returns null on any parse failure instead of throwing. The shared static parser is not
	 * guarded, so concurrent reads can mix roots.
	 */
	public static PluginDescription read(URL source)
	{
		try
		{
			sParser.parse(source.toString());
			return (PluginDescription)sParser.getRoot();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	
	public static PluginDescription read(InputStream source)
	{
		try
		{
			sParser.parse(new InputStreamReader(source));
			return (PluginDescription)sParser.getRoot();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException cnfe)
		{
			// Turns the checked lookup failure into an error so it can be used inside the static
			// initializer.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
