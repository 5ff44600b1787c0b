/*
 * Static rendering helpers. renderContainer writes a container through its layout manager, or
 * writes each child in index order when it has no layout. style and selectionStyle choose a CSS
 * class name: "_"+component id when the component has its own attributes, otherwise the name of
 * its style, otherwise null.
 */
package com.raltetro.quasarx.view.implementation.wings.jscript;

import java.io.IOException;

import org.wings.SComponent;
import org.wings.SContainer;
import org.wings.SLayoutManager;
import org.wings.SSelectionComponent;
import org.wings.io.Device;

public class Utils {
    private Utils() {
    }

    static void renderContainer(Device d, SContainer c) throws IOException {
	SLayoutManager layout = c.getLayout();
	if (layout == null) { 
	    for (int i=0; i<c.getComponentCount(); ++i) {
		c.getComponentAt(i).write(d);
	    }
	}
	else {
	    layout.write(d);
	}
    }

    static String style(SComponent component) {
	// return the style class
	if (component.getAttributes().size() > 0) {
	    return "_"+component.getComponentId();
	}
	else if (component.getStyle() != null) {
	    return component.getStyle().getName();
	}
	else {
	    return null;
	}
    }

    /**
     * Same rule as style, applied to the selection attributes and the selection style.
     */
    static String selectionStyle(SSelectionComponent component) {
	// return the style class
	if (component.getSelectionAttributes().size() > 0) {
	    return "_"+((SComponent)component).getComponentId();
	}
	else if (component.getSelectionStyle() != null) {
	    return component.getSelectionStyle().getName();
	}
	else {
	    return null;
	}
    }
}
