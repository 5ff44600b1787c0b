/*
 * Stand-in for the framework's com.raltetro.quasar.view.AbstractView (not served by any registry),
 * written from its callers: the common part of views. It keeps the arguments it was made with,
 * the commands by name, and the visual representation, which a subclass
 * makes in makeVisualRepresentation() on first use. Listeners hear of enabled-state changes.
 */
package com.raltetro.quasar.view;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashMap;

public abstract class AbstractView implements View {
	protected final Keywords mArguments;
	private final LinkedHashMap mCommands = new LinkedHashMap();
	private final PropertyChangeSupport mListeners = new PropertyChangeSupport(this);
	private Object mVisualRepresentation;

	public AbstractView(Keywords arguments) {
		mArguments = arguments;
	}

	public abstract Object makeVisualRepresentation();

	public Object getVisualRepresentation() {
		if (mVisualRepresentation == null)
			mVisualRepresentation = makeVisualRepresentation();
		return mVisualRepresentation;
	}

	/**
	 * Nothing to bind; a view showing an object overrides this.
	 */
	public void bindViewObject(Object viewObject, Keywords arguments) {
	}

	public void addCommand(Command command) {
		mCommands.put(command.getName(), command);
		mListeners.firePropertyChange(command.getName(), null, Boolean.valueOf(command.isEnabled()));
	}

	public Command getCommand(String name) throws NoSuchCommandException {
		Command command = (Command) mCommands.get(name);
		if (command == null)
			throw new NoSuchCommandException(name);
		return command;
	}

	public void setCommandEnabled(String name, boolean enabled) throws NoSuchCommandException {
		getCommand(name).setEnabled(enabled);
		mListeners.firePropertyChange(name, !enabled, enabled);
	}

	public Object performCommand(String name, Keywords arguments) throws ComponentException {
		Command command = getCommand(name);
		return command.isEnabled() ? command.perform(arguments) : null;
	}

	/**
	 * The listener hears "<command name>" with the new enabled state as a Boolean.
	 */
	public void addCommandListener(PropertyChangeListener listener) {
		mListeners.addPropertyChangeListener(listener);
	}

	public void removeCommandListener(PropertyChangeListener listener) {
		mListeners.removePropertyChangeListener(listener);
	}
}
