/*
 * Stand-in for the framework's com.raltetro.quasar.view.ViewManager (not served by any registry),
 * written from its callers: it makes view containers and keeps the default container generator
 * per view class. The last one made is the one getViewManager() returns.
 */
package com.raltetro.quasar.view;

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
}
