package com.raltetro.quasarx.modelersworkbench.texteditor;

/**
 * XML token marker.
 */
public class XMLTokenMarker extends HTMLTokenMarker
{
	/**
	 * Tokenizes like HTMLTokenMarker, built with its flag set to false.
	 */
	public XMLTokenMarker()
	{
		super(false);
	}
}
