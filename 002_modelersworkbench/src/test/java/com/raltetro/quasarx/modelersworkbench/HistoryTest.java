package com.raltetro.quasarx.modelersworkbench;

import static org.junit.Assert.*;

import javax.swing.JOptionPane;

import org.junit.Test;

public class HistoryTest extends EditingFixture {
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
		assertFalse(sWorkbench.mPreviousButton.isEnabled() || sWorkbench.mNextButton.isEnabled());
		open("Person");
		open("Address");
		open("shop");
		assertAt("shop", true, false);
		edt(() -> sWorkbench.mPreviousButton.doClick());
		assertAt("Address", true, true);
		edt(() -> sWorkbench.mPreviousButton.doClick());
		assertAt("Person", false, true);
		edt(() -> sWorkbench.mNextButton.doClick());
		assertAt("Address", true, true);
		open("Person");
		assertAt("Person", true, false);
		edt(() -> sWorkbench.mPreviousButton.doClick());
		assertAt("Address", true, true);

		RepositoryTree.Node person = sWorkbench.getTree().findEntity("sample.Person");
		answer(() -> person.delete(), JOptionPane.YES_OPTION);
		assertAt("Address", false, false);
	}
}
