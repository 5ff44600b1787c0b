/*
 * Stand-in for the framework's com.raltetro.quasar.view.implementation.swing.CommandTrigger (not
 * served by any registry), written from its callers: it ties a button or menu item to a command
 * by name. The element finds its trigger under the client property CommandTrigger.class; the
 * view that shows the element binds the trigger to itself, after which a click performs the
 * view's command and the element's enabled state follows the command's.
 */
package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.AbstractView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

public class CommandTrigger implements PropertyChangeListener {
	private final String mCommand;
	private final boolean mFollowState;
	private AbstractButton mElement;
	private AbstractView mView;

	/**
	 * The callers always pass (false, true): no toggle button (none is made here), and the element
	 * follows the command's enabled state.
	 */
	public CommandTrigger(String command, boolean toggle, boolean followState) {
		mCommand = command;
		mFollowState = followState;
	}

	public void associateElement(AbstractButton element) {
		mElement = element;
		element.putClientProperty(CommandTrigger.class, this);
		element.addActionListener(e -> perform());
	}

	/**
	 * Binds the trigger to the view (null unbinds it); an element whose command the view lacks is
	 * disabled.
	 */
	public void bind(AbstractView view) {
		if (mView != null)
			mView.removeCommandListener(this);
		mView = view;
		if (view == null)
			return;
		view.addCommandListener(this);
		try {
			update(view.getCommand(mCommand).isEnabled());
		} catch (NoSuchCommandException e) {
			update(false);
		}
	}

	private void update(boolean enabled) {
		if (mFollowState)
			mElement.setEnabled(enabled);
	}

	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals(mCommand))
			update(((Boolean) event.getNewValue()).booleanValue());
	}

	private void perform() {
		if (mView == null)
			return;
		try {
			mView.performCommand(mCommand, new Keywords());
		} catch (Exception e) {
			throw new IllegalStateException("command " + mCommand + " failed", e);
		}
	}
}
