/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.XMLTree (not served by any registry),
 * written from its callers: a tree of XMLNodes under an invisible root (mTreeRoot), drawn with
 * the icon registered for the node's class (or the nearest superclass). It keeps the selected
 * XMLNode in mSelectedNode and shows getPopupMenu() on a right click.
 */
package com.raltetro.quasar.xml.gui;

import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.XMLParser;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class XMLTree extends JTree {
	private static final HashMap sIcons = new HashMap();

	private XMLParser mParser;
	protected XMLNode mSelectedNode;
	protected DefaultMutableTreeNode mTreeRoot = new DefaultMutableTreeNode();

	public static void registerIcon(Class nodeClass, ImageIcon icon) {
		sIcons.put(nodeClass, icon);
	}

	/**
	 * A tree showing the node (none for null).
	 */
	public XMLTree(Node root) {
		super(new DefaultTreeModel(new DefaultMutableTreeNode()));
		setRootVisible(false);
		setShowsRootHandles(true);
		((DefaultTreeModel) getModel()).setRoot(mTreeRoot);
		addTreeSelectionListener(e -> {
			TreePath path = getSelectionPath();
			Object last = path == null ? null : path.getLastPathComponent();
			mSelectedNode = last instanceof XMLNode ? (XMLNode) last : null;
		});
		setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean focus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
				if (value instanceof XMLNode) {
					Icon icon = getNodeIcon((XMLNode) value);
					if (icon != null)
						setIcon(icon);
				}
				return this;
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent event) {
				if (!event.isPopupTrigger() && event.getButton() != MouseEvent.BUTTON3)
					return;
				TreePath path = getClosestPathForLocation(event.getX(), event.getY());
				if (path != null)
					setSelectionPath(path);
				JPopupMenu menu = getPopupMenu(mSelectedNode);
				if (menu != null)
					menu.show(XMLTree.this, event.getX(), event.getY());
			}
		});
	}

	/**
	 * Shows the node's tree (nothing for null).
	 */
	public void setRoot(XMLParser parser, Node root) {
		mParser = parser;
		mTreeRoot.removeAllChildren();
		mSelectedNode = null;
		((DefaultTreeModel) getModel()).reload();
		if (root != null) {
			new TreeBuilder(parser, this, root, mTreeRoot);
			TreePath path = new TreePath(((DefaultMutableTreeNode) mTreeRoot.getFirstChild()).getPath());
			makeVisible(path);
			expandPath(path);
		}
	}

	protected Icon getNodeIcon(XMLNode node) {
		for (Class c = node.getNode().getClass(); c != null; c = c.getSuperclass())
			if (sIcons.containsKey(c))
				return (Icon) sIcons.get(c);
		return null;
	}

	/**
	 * The menu shown on a right click over the node (or nowhere, for null); none by default.
	 */
	public JPopupMenu getPopupMenu(XMLNode node) {
		return null;
	}

	/**
	 * Adds the node as the last child of the parent's node, and to the tree.
	 */
	public void addChild(XMLNode parent, Node node) {
		try {
			parent.getNode().add(node);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		new TreeBuilder(mParser, this, node, parent);
	}

	/**
	 * The tree node showing the XML node, or null.
	 */
	public XMLNode findNode(Node node) {
		for (Enumeration e = mTreeRoot.depthFirstEnumeration(); e.hasMoreElements();) {
			Object treeNode = e.nextElement();
			if (treeNode instanceof XMLNode && ((XMLNode) treeNode).getNode() == node)
				return (XMLNode) treeNode;
		}
		return null;
	}
}
