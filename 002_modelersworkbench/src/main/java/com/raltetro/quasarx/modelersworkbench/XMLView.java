/*
 * Shows a repository tree node's XML text in an editable Swing panel and lets the user accept or
 * cancel edits to it. The constructor and bindViewObject take the workbench and the node from
 * keyword arguments, and update copies the node's value into the panel. The accept command checks
 * the edited root against the stored value, then writes and commits the node between a repository
 * begin and commit; cancel rolls it back the same way. Plugin registry hooks run after each base
 * step for the visuals, tools, commands and command enablement.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingView;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.XMLException;
import com.raltetro.quasar.xml.XMLParser;
import com.raltetro.quasarx.modelersworkbench.plugins.ExplorerPluginRegistry;
import com.raltetro.quasarx.modelersworkbench.util.Button;

import java.io.StringReader;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

public class XMLView extends SwingView {
	public XMLView(Keywords arguments) throws Exception {
		super(arguments);
		mWorkbench = (ModelersWorkbench) arguments
				.getValue("workbench");
		mNode = (RepositoryTree.Node) arguments.getValue("node");
		// A Model serves as the XMLParser that accept uses to read the node's currently stored
		// value.
		mParser = new Model();
	}

	public RepositoryNode getNode() {
		return mNode.mNode;
	}

	public ModelersWorkbench getExplorer() {
		return mWorkbench;
	}

	public Object makeVisualRepresentation() {
		try {
			return ExplorerPluginRegistry.This().setupVisualRepresentation(
					new XMLViewPanel(this));
		} catch (Exception e) {
			// Any failure while building the panel yields no visual representation instead of an
			// exception; its cause is reported.
			Main.panic(e);
			return null;
		}
	}

	public void bindViewObject(Object viewObjectInput, Keywords initParams) {
		// The panel gets the new workbench before plugins bind, and update at the end loads the
		// new node's text into the panel.
		mNode = (RepositoryTree.Node) viewObjectInput;
		mWorkbench = (ModelersWorkbench) initParams
				.getValue("workbench");
		((XMLViewPanel) getVisualRepresentation()).setWorkbench(mWorkbench);
		// let registered plugins bind to the view object
		ExplorerPluginRegistry.This().bindViewObject(this, viewObjectInput,
				initParams);
		update();
	}

	public void update() {
		try {
			// Resetting the text and title only when they differ keeps an unchanged panel as it is
			// and just repaints it; any error, including from getXML, goes to showError.
			if (!getPanel().getXML().equals(mNode.getValue())) {
				getPanel().setXML(mNode.getValue());
				getPanel().setTitle(mNode.getName(), mNode.getIcon());
			} else
				getPanel().repaint();
		} catch (Throwable ex) {
			mWorkbench.showError(ex);
		}
	}

	public XMLViewPanel getPanel() {
		return (XMLViewPanel) getVisualRepresentation();
	}

	void check() {
		mWorkbench.check(mNode.mNode);
	}

	public String getXML() throws Throwable {
		return ((XMLViewPanel) getVisualRepresentation()).getXML();
	}

	public List buildMenus() {
		return super.buildMenus();
	}

	public List buildTools() {
		List tools = super.buildTools();
		JToolBar actionBar = new JToolBar("actions");
		JButton button;
		actionBar
				.add(button = new Button(
						new ImageIcon(ModelersWorkbench.class
								.getResource("object-accept.png"))));
		// Each trigger links its button to a command by name, so "accept" and "cancel" must match
		// the commands added in buildCommands.
		new CommandTrigger("accept", false, true).associateElement(button);
		actionBar
				.add(button = new Button(
						new ImageIcon(ModelersWorkbench.class
								.getResource("object-cancel.png"))));
		new CommandTrigger("cancel", false, true).associateElement(button);
		tools.add(actionBar);
		ExplorerPluginRegistry.This().buildTools(tools, this);
		return tools;
	}

	public void buildCommands() {
		super.buildCommands();
		// Accept compares the panel's parsed root with the stored value, asks before renaming,
		// then stores the text and commits the node.
		addCommand(new Command("accept", true) {
			public Object perform(Keywords arguments) throws ComponentException {
				XMLViewPanel p = (XMLViewPanel) getVisualRepresentation();
				try {
					String xml = p.getXML();
					Node node = p.getXMLRoot();
					Node oldNode = null;
					try {
						// If the stored value fails to parse, oldNode stays null and both the
						// class and name checks are skipped, so any edited XML is accepted.
						oldNode = mParser
								.parse(new StringReader(mNode.getNodeValue()));
					} catch (XMLException e) {
					}
					String newName = null;
					if (oldNode != null) {
						// This compares runtime node types, so a root of a different kind is
						// refused before anything is written.
						if (node.getClass() != oldNode.getClass())
							throw new Exception("classes don't match");
						if (!node.getName().equals(mNode.getName())) {
							if (JOptionPane
									.showConfirmDialog(
											null,
											"Names don't match,\n" + "expected "
													+ "\"" + mNode.getName()
													+ "\"\n" + "got " + "\""
													+ node.getName() + "\"\n"
													+ "rename?",
											"Modelers Workbench",
											JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
								throw new Exception("names don't match\n"
										+ "expected " + "\"" + mNode.getName()
										+ "\"\n" + "got " + "\""
										+ node.getName() + "\"");
							// The rename is applied inside the repository transaction below, before
							// the node is committed, so a refused rename stores nothing.
							newName = node.getName();
						}
					}
					mNode.setValue(xml);
					mWorkbench.mRepository.begin();
					try {
						if (newName != null)
							mNode.mNode.setName(newName);
						mNode.commit();
					} finally {
						// The repository transaction is always closed; when commit or rename throws,
						// the error goes to showError and the node and the panel stay dirty.
						mWorkbench.mRepository.commit();
					}
					// This point is reached only when rename and commit did not throw, so the node
					// is marked clean only after a successful commit.
					mNode.setDirty(false);
				} catch (Throwable exception) {
					mWorkbench.showError(exception);
					return null;
				}
				getPanel().setDirty(false);
				getPanel().setTitle(mNode.getName(), mNode.getIcon());
				// The workbench's dirty flag is recomputed from the whole tree, since other nodes
				// may still hold unsaved edits.
				mWorkbench.setDirty(mWorkbench.mTree.isDirty());
				return null;
			}
		});
		addCommand(new Command("cancel", true) {
			public Object perform(Keywords arguments) throws ComponentException {
				try {
					// Cancel rolls the node back to its stored value and reloads the panel. Errors
					// are only printed, and the closing commit runs in any case, with its
					// RepositoryException swallowed.
					try {
						mWorkbench.mRepository.begin();
						mNode.rollback();
						update();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} finally {
					try {
						mWorkbench.mRepository.commit();
					} catch (RepositoryException e) {
					}
				}
				mWorkbench.setDirty(mWorkbench.mTree.isDirty());
				return null;
			}
		});
		addCommand(new Command("check", true) {
			public Object perform(Keywords arguments) throws ComponentException {
				check();
				return null;
			}
		});
		ExplorerPluginRegistry.This().buildCommands(this);
	}

	public void updateCommandSetup() {
		super.updateCommandSetup();
		try {
			// Accept and cancel are enabled only while the node has unsaved changes. A missing
			// command ends the setup early and skips the plugin hook.
			setCommandEnabled("accept", mNode.isDirty());
			setCommandEnabled("cancel", mNode.isDirty());
			setCommandEnabled("check", true);
			ExplorerPluginRegistry.This().updateCommandSetup(this);
		} catch (NoSuchCommandException e) {
		}
	}

	protected ModelersWorkbench mWorkbench;

	protected RepositoryTree.Node mNode;

	protected XMLParser mParser;
}
