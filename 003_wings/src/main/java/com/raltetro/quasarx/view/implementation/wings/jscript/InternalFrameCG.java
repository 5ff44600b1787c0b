/*
 * Renders an internal frame as nothing but its container contents, using the XHTML Utils helper,
 * with no frame markup of its own.
 */
package com.raltetro.quasarx.view.implementation.wings.jscript;

import java.io.IOException;

import org.wings.SComponent;
import org.wings.SContainer;
import org.wings.io.Device;
import org.wings.plaf.AbstractComponentCG;

public class InternalFrameCG 
    extends AbstractComponentCG
    implements org.wings.plaf.InternalFrameCG
{
    private static int debug=0;

    public void write(Device d, SComponent c)
	throws IOException
    {
	org.wings.plaf.xhtml.Utils.writeContainerContents(d,(SContainer)c);
    }
}
