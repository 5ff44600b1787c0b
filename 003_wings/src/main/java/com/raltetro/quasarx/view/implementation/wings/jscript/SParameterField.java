package com.raltetro.quasarx.view.implementation.wings.jscript;

import java.io.IOException;

import org.wings.STextComponent;
import org.wings.io.Device;

public class SParameterField extends STextComponent
{
     /**
      * Renders only a hidden input named by the encoded event id. A null text is sent as an empty
      * one.
      */
     public void write(Device d)
	throws IOException
    {

       d
            .print("<input type=\"hidden\" name=\"")
            .print(getEncodedLowLevelEventId())
            .print("\" value=\""+escapeAttribute(getText() == null ? "" : getText())+"\"");
        
        
        d .print(" />");
	
    }

    // escape markup characters for use inside a double-quoted attribute value
    private static String escapeAttribute(String value) {
        // "&" is replaced first so the entities added by the later replacements are not escaped
        // again.
        return value.replace("&", "&amp;").replace("\"", "&quot;")
            .replace("<", "&lt;").replace(">", "&gt;");
    }
}
