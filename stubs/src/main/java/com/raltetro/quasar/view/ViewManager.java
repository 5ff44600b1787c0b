/*
 * Stand-in for the framework's com.raltetro.quasar.view.ViewManager (not served by any registry),
 * written from its callers: it makes view containers and keeps the default container generator
 * per view class, and opens views in the default container of their class, and dialogs through its
 * dialog manager. The last one made is the one getViewManager() returns.
 */
package com.raltetro.quasar.view;

import com.raltetro.quasar.component.CommandControllerManager;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;

import java.util.HashMap;

public class ViewManager {
	public interface ContainerGenerator {
		public ViewContainer makeContainer(Keywords arguments) throws ComponentException;
	}

	private static ViewManager sViewManager;

	private final Keywords mArguments;
	private final HashMap mDefaultContainers = new HashMap();
	private final HashMap mDefaultArguments = new HashMap();

	public ViewManager(Keywords arguments) {
		mArguments = arguments;
		sViewManager = this;
	}

	public static ViewManager getViewManager() {
		return sViewManager;
	}

	public UserInterfaceType getUserInterfaceType() {
		return (UserInterfaceType) mArguments.getValue("userInterfaceType");
	}

	/**
	 * Views of the class (any view, for null) that are opened without a container get one from
	 * the generator.
	 */
	public void setDefaultContainer(Class viewClass, Keywords arguments, ContainerGenerator generator) {
		mDefaultContainers.put(viewClass, generator);
		mDefaultArguments.put(viewClass, arguments);
	}

	/**
	 * Opens the view in a container made by the default generator of its class, or of its nearest
	 * superclass that has one, or else of any view.
	 */
	public void openView(View view, Keywords arguments) throws ComponentException {
		Class viewClass = view.getClass();
		while (viewClass != null && !mDefaultContainers.containsKey(viewClass))
			viewClass = viewClass.getSuperclass();
		ContainerGenerator generator = (ContainerGenerator) mDefaultContainers.get(viewClass);
		if (generator == null)
			throw new ComponentException("no container for " + view.getClass().getName());
		generator.makeContainer((Keywords) mDefaultArguments.get(viewClass)).openView(view, arguments);
	}

	/**
	 * Makes a container of the class through its constructor taking Keywords.
	 */
	public ViewContainer makeViewContainer(Class containerClass, Keywords arguments)
		throws ComponentException {
		try {
			return (ViewContainer) containerClass.getConstructor(new Class[] { Keywords.class })
				.newInstance(new Object[] { arguments });
		} catch (Exception e) {
			throw new ComponentException("cannot make a " + containerClass.getName(), e);
		}
	}

	public CommandControllerManager getDelegate() {
		return (CommandControllerManager) mArguments.getValue("delegate");
	}

	/**
	 * Opens a view of the class, made through its constructor taking the arguments.
	 */
	public void openView(String viewClass, Keywords arguments) throws ComponentException {
		openView(makeView(viewClass, arguments), arguments);
	}

	public void openDialog(String viewClass, Keywords arguments) throws ComponentException {
		((DialogManager) mArguments.getValue("dialogManager")).openDialog(makeView(viewClass, arguments), arguments);
	}

	private View makeView(String viewClass, Keywords arguments) throws ComponentException {
		try {
			return (View) Class.forName(viewClass).getConstructor(new Class[] { Keywords.class })
				.newInstance(new Object[] { arguments });
		} catch (Exception e) {
			throw new ComponentException("cannot make a " + viewClass, e);
		}
	}

	/**
	 * Performs a command of the view for its server.
	 */
	public Object performCommand(Object view, String command, Keywords arguments) throws ComponentException {
		return ((View) view).performCommand(command, arguments);
	}
}
