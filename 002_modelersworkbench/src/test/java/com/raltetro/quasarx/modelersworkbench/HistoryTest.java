package com.raltetro.quasarx.modelersworkbench;

import static org.junit.Assert.*;

import javax.swing.JOptionPane;

import org.junit.Test;

public class HistoryTest extends EditingFixture {
	/**
	 * Checks the selected node and the state of both history buttons.
	 */
	static void assertAt(String name, boolean back, boolean next) {
		assertEquals(name, sWorkbench.getTree().getSelectedTreeNode().getName());
		assertEquals(back, sWorkbench.mPreviousButton.isEnabled());
		assertEquals(next, sWorkbench.mNextButton.isEnabled());
	}

	/**
	 * Back and Next walk the selected nodes, each enabled only when there is somewhere to go; a
	 * new selection drops the entries ahead, and a deleted node leaves the history.
	 */
	@Test
	public void backAndNextWalkTheSelections() throws Throwable {
		// The fixture starts with no history.
		assertFalse(sWorkbench.mPreviousButton.isEnabled() || sWorkbench.mNextButton.isEnabled());
		open("Customer");
		open("Order");
		open("shop");
		assertAt("shop", true, false);
		edt(() -> sWorkbench.mPreviousButton.doClick());
		assertAt("Order", true, true);
		edt(() -> sWorkbench.mPreviousButton.doClick());
		assertAt("Customer", false, true);
		edt(() -> sWorkbench.mNextButton.doClick());
		assertAt("Order", true, true);
		// A new selection while at Order drops shop ahead of it, so Next turns off.
		open("Customer");
		assertAt("Customer", true, false);
		edt(() -> sWorkbench.mPreviousButton.doClick());
		assertAt("Order", true, true);

		RepositoryTree.Node customer = sWorkbench.getTree().findEntity("shop.Customer");
		// Deleting Customer drops its entry. With shop already dropped, Order is left with no way
		// back or on.
		answer(() -> customer.delete(), JOptionPane.YES_OPTION);
		assertAt("Order", false, false);
	}
}
