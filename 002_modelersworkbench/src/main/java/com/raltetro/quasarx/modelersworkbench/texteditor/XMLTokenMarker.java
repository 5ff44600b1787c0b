/*
 * Reuses the HTML token marker, passing false to its constructor, to mark XML text.
 */
package com.raltetro.quasarx.modelersworkbench.texteditor;

import org.syntax.jedit.*;
import org.syntax.jedit.tokenmarker.*;

/**
 * XML token marker.
 */
public class XMLTokenMarker extends HTMLTokenMarker
{
	public XMLTokenMarker()
	{
		super(false);
	}
}
