/*
 * Resolves a help URL for a Swing component by asking the registered help providers about it and
 * then about each of its parents in turn. One shared instance is created when the class loads,
 * registers DefaultHelpProvider, and is reached through the static getHelpURL methods. findHelpURL
 * builds locale-suffixed file names and returns the first ".html" resource that exists, most
 * specific first.
 */
package com.raltetro.quasarx.modelersworkbench.util;

import com.raltetro.quasar.util.Assertion;

import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Help factory.
 * 
 */ 
public class HelpFactory implements HelpProvider
{
	// public static
	public static final String HELPFILE_EXTENSION = ".html";

	public static URL getHelpURL(Component c, Locale locale)
	{
		return This.getHelp(c, locale);
	}
	
	public static URL getHelpURL(Component c)
	{
		return This.getHelp(c, Locale.getDefault());
	}
	
  // shared instance, created when the class is loaded
  public static HelpFactory This = null;
  static
  {
  	new HelpFactory();
  }
  
  // private members
  ArrayList mProviders = new ArrayList();

  HelpFactory()
  {
  	Assertion.checkNull(This, "This");
	 	This = this;
	 	addProvider(new DefaultHelpProvider());
  }
  
  public void addProvider(HelpProvider provider)
  {
  	mProviders.add(provider);
  }
  
	public URL getHelp(Component c, Locale locale)
	{
		URL url = null;
		for(; c != null; c = c.getParent())
		{
			// Providers are tried newest first, so one added with addProvider overrides
			// DefaultHelpProvider; every provider is asked about a component before its parent is
			// tried.
			for(int j = mProviders.size() - 1; j >= 0; j--)
			{
				if((url = ((HelpProvider)mProviders.get(j)).getHelp(c, locale)) != null)
					return url;
			}
		}
		
		return null;
	}
	
	public static URL findHelpURL(Class loaderClass, String baseName, Locale locale) {
		URL url = null;
	
		ArrayList localizedNames = calculateLocalizedNames(baseName, locale);
		// Names are walked from last to first: baseName "Editor" with locale en_US gives
		// ["Editor_en", "Editor_en_US"], so "Editor_en_US.html" is tried before "Editor_en.html".
		for(int index = localizedNames.size() - 1; index > -1; index -= 1) {
			String filename = (String)(localizedNames.get(index)) + HELPFILE_EXTENSION;
			url = loaderClass.getResource(filename);
		
			if(url != null) return url;
		}
		
		return null;
	}

	private static ArrayList calculateLocalizedNames(String baseName, Locale locale) {
		ArrayList candidateNames = new ArrayList(2);
	
		String language = locale.getLanguage();
		int languageLength = language.length();
		String country = locale.getCountry();
		int countryLength = country.length();
		String variant = locale.getVariant();
		int variantLength = variant.length();
	
		// An empty locale yields no names, so findHelpURL returns null; the bare baseName is never
		// a candidate here.
		if(languageLength + countryLength + variantLength == 0)
			return candidateNames;
		
		StringBuffer temp = new StringBuffer(baseName);
		temp.append('_');
		temp.append(language);
		candidateNames.add(temp.toString());
	
		if(countryLength + variantLength == 0)
			return candidateNames;
	
		temp.append('_');
		temp.append(country);
		candidateNames.add(temp.toString());
	
		if(variantLength == 0) return candidateNames;
	
		temp.append('_');
		temp.append(variant);
		candidateNames.add(temp.toString());
	
		return candidateNames;
	}
}
