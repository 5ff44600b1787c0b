/*
 * Reads a plugin descriptor XML document whose "plugin" element maps onto this class, with name,
 * version, author and description text fields that default to empty strings. One static parser,
 * set up once when the class loads, serves both read methods; each returns the parsed root, or
 * null on any exception.
 */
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
	
	static
	{
		try
		{
			sParser = new XMLParser(false);
			
			sParser.registerClass("plugin", PluginDescription.class);
			sParser.registerField(PluginDescription.class, "name", null, "", false);
			sParser.registerField(PluginDescription.class, "version", null, "", false);
			sParser.registerField(PluginDescription.class, "author", null, "", false);
			sParser.registerField(PluginDescription.class, "description", null, "", false);
		}
		catch (XMLException e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Also returns null when the static setup left no parser, since the parse call then throws
	 * inside the try.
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


}
