/*
 * Stand-in for the framework's com.raltetro.quasar.view.View (not served by any registry), written
 * from its callers: a view shows an object in a visual representation and holds named commands.
 */
package com.raltetro.quasar.view;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;

public interface View {
	/**
	 * The visual representation, made on first use.
	 */
	public Object getVisualRepresentation();

	/**
	 * Binds the view to the object it shows.
	 */
	public void bindViewObject(Object viewObject, Keywords arguments);

	public void addCommand(Command command);

	public Command getCommand(String name) throws NoSuchCommandException;

	public void setCommandEnabled(String name, boolean enabled) throws NoSuchCommandException;

	/**
	 * Performs the named command if it is enabled; a disabled one does nothing and gives null.
	 */
	public Object performCommand(String name, Keywords arguments) throws ComponentException;
}
