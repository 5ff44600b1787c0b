/*
 * Builds a Swing tree that mirrors the repository under two folder nodes, Pools and Packages, with
 * each package's classes and attribute types as its children, all read in one repository
 * transaction. Each node that wraps a repository node keeps an edited XML text apart from the
 * stored one, plus a dirty flag. commit writes every dirty node in one transaction and clears
 * their flags only afterwards, while rollback just drops the edits. Selecting a node passes it and
 * its view to the workbench; context menus create and delete repository nodes; the find and select
 * methods look up nodes by name among a parent's direct children.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.view.View;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The navigator: the repository's pools and packages, each package with its classes and
 * attribute types. Selecting a node shows its view in the workbench and records it in the
 * history; the nodes keep the edited, not yet committed XML of their repository nodes.
 */
public class RepositoryTree extends JTree {
    static Icon sFolderIcon = icon("folder.png");
    static Icon sPoolIcon = icon("pool.png");
    static Icon sPackageIcon = icon("package.png");
    static Icon sClassIcon = icon("class.gif");
    static Icon sTypeIcon = icon("attribute.png");

    /**
     * Resolves the name relative to this class's package.
     */
    static Icon icon(String name) {
        return new ImageIcon(RepositoryTree.class.getResource(name));
    }

    ModelersWorkbench mWorkbench;
    Node mRoot = new Node(null, "Repository");
    /**
     * Null until the first setupTree, which uses that to tell a first build from a rebuild.
     */
    Node mPools;
    Node mPackages;

    public RepositoryTree(ModelersWorkbench workbench) throws Exception {
        // Starts with an empty placeholder root; setupTree installs the real one.
        super(new DefaultTreeModel(new DefaultMutableTreeNode()));
        mWorkbench = workbench;
        // With the root hidden, the Pools and Packages folders appear as the top rows.
        setRootVisible(false);
        setShowsRootHandles(true);
        setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                    boolean expanded, boolean leaf, int row, boolean focus) {
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
                // Each row shows the icon its Node subclass returns; plain folders get the folder
                // icon.
                setIcon(((Node) value).getIcon());
                return this;
            }
        });
        addMouseListener(new RepositoryTreeMouseListener(this));
        addTreeSelectionListener(event -> {
            Node node = getSelectedTreeNode();
            if (node != null) {
                mWorkbench.addCurrent(node);
                // Folders are not XMLNodes, so selecting one hands the workbench a null view.
                mWorkbench.visualize(node instanceof XMLNode ? ((XMLNode) node).getVisualizer() : null, new Keywords());
            }
        });
        setupTree();
    }

    DefaultTreeModel model() {
        return (DefaultTreeModel) getModel();
    }

    /**
     * Rebuilds all nodes from the repository. The old nodes leave the history and their view is
     * closed.
     */
    public void setupTree() throws Exception {
        // On a rebuild, the open view is closed and the old nodes are removed from the workbench
        // before new ones replace them.
        if (mPools != null) {
            mWorkbench.visualize(null, null);
            mWorkbench.deleteNode(mRoot);
        }
        Repository repository = mWorkbench.getRepository();
        mRoot = new Node(null, "Repository");
        mRoot.add(mPools = new Node(null, "Pools"));
        mRoot.add(mPackages = new Node(null, "Packages"));
        // All reads share one begin and commit; commit sits in finally so the transaction ends
        // even when a read throws.
        repository.begin();
        try {
            for (Iterator i = repository.getPools().iterator(); i.hasNext();)
                mPools.add(new PoolNode((RepositoryNode) i.next()));
            for (Iterator i = repository.getPackages().iterator(); i.hasNext();) {
                RepositoryNode pkg = (RepositoryNode) i.next();
                PackageNode packageNode = new PackageNode(pkg);
                mPackages.add(packageNode);
                for (Iterator j = repository.getClasses(pkg).iterator(); j.hasNext();)
                    packageNode.add(new ClassNode((RepositoryNode) j.next()));
                for (Iterator j = repository.getTypes(pkg).iterator(); j.hasNext();)
                    packageNode.add(new AttributeTypeNode((RepositoryNode) j.next()));
            }
        } finally {
            repository.commit();
        }
        // The model gets the finished root in one step, after all children are added.
        model().setRoot(mRoot);
        // Both folders start expanded, so pools and packages are visible at once.
        expandPath(new TreePath(mPools.getPath()));
        expandPath(new TreePath(mPackages.getPath()));
    }

    ArrayList getDirtyNodes() {
        ArrayList result = new ArrayList();
        for (Enumeration e = mRoot.depthFirstEnumeration(); e.hasMoreElements();) {
            Node node = (Node) e.nextElement();
            if (node.isDirty())
                result.add(node);
        }
        return result;
    }

    public boolean isDirty() {
        return !getDirtyNodes().isEmpty();
    }

    /**
     * Writes every edited node in one repository transaction.
     */
    public void commit() throws Exception {
        Repository repository = mWorkbench.getRepository();
        ArrayList nodes = getDirtyNodes();
        // The flags are cleared only after the transaction's commit returns. If a node's commit
        // throws, finally still ends the transaction, the exception propagates and every node
        // keeps its dirty flag.
        repository.begin();
        try {
            for (int i = 0; i < nodes.size(); i++)
                ((Node) nodes.get(i)).commit();
        } finally {
            repository.commit();
        }
        for (int i = 0; i < nodes.size(); i++)
            ((Node) nodes.get(i)).setDirty(false);
    }

    /**
     * Drops every edit, showing the stored texts again.
     */
    public void rollback() throws Exception {
        // No transaction is needed, because only in-memory edits are dropped.
        ArrayList nodes = getDirtyNodes();
        for (int i = 0; i < nodes.size(); i++) {
            ((Node) nodes.get(i)).rollback();
            ((Node) nodes.get(i)).setDirty(false);
        }
    }

    Node getSelectedTreeNode() {
        TreePath path = getSelectionPath();
        return path == null ? null : (Node) path.getLastPathComponent();
    }

    /**
     * The repository node of the selection; null for a folder or no selection.
     */
    public RepositoryNode getSelectedNode() {
        Node node = getSelectedTreeNode();
        return node == null ? null : node.mNode;
    }

    public void select(Node node) {
        // Setting the path fires the selection listener, which shows the node's view; scrolling
        // makes the row visible.
        TreePath path = new TreePath(node.getPath());
        setSelectionPath(path);
        scrollPathToVisible(path);
    }

    public void select(Model.ClassDescriptor descriptor) throws Exception {
        select(findEntity(descriptor.getQualifiedName()));
    }

    /**
     * Selects the class declaring the relationship.
     */
    public void select(Model.Relationship relationship) throws Exception {
        select(relationship.getEntity());
    }

    public void select(Model.AttributeType type) throws Exception {
        select(findType(type.getName(), findPackage(type.getPackage())));
    }

    public void select(Model.Package pkg) throws Exception {
        select(findPackage(pkg.getName()));
    }

    public void select(Model.Pool pool) throws Exception {
        select(findPool(pool.getName()));
    }

    public void selectEntity(String qualifiedName) throws Exception {
        select(findEntity(qualifiedName));
    }

    public void selectType(String qualifiedName) throws Exception {
        // Splits at the last dot: "a.b.Money" has its dot at 3, giving type "Money" in package
        // "a.b". A name without a dot looks in the package whose name is the empty string.
        int dot = qualifiedName.lastIndexOf('.');
        select(findType(qualifiedName.substring(dot + 1), findPackage(dot < 0 ? "" : qualifiedName.substring(0, dot))));
    }

    public void selectPackage(String name) throws Exception {
        select(findPackage(name));
    }

    /**
     * Returns the first direct child of parent that has the given class and name; deeper nodes are
     * not searched. Otherwise the exception names the kind from the class's simple name, e.g.
     * PackageNode and "shop" give: no package "shop".
     */
    Node find(Node parent, Class nodeClass, String name) throws Exception {
        for (int i = 0; i < parent.getChildCount(); i++) {
            Node node = (Node) parent.getChildAt(i);
            if (nodeClass.isInstance(node) && node.getName().equals(name))
                return node;
        }
        throw new Exception("no " + nodeClass.getSimpleName().replace("Node", "").toLowerCase() + " \"" + name + "\"");
    }

    public PoolNode findPool(String name) throws Exception {
        return (PoolNode) find(mPools, PoolNode.class, name);
    }

    public PackageNode findPackage(String name) throws Exception {
        return (PackageNode) find(mPackages, PackageNode.class, name);
    }

    public ClassNode findClass(String name, PackageNode pkg) throws Exception {
        return (ClassNode) find(pkg, ClassNode.class, name);
    }

    public AttributeTypeNode findType(String name, PackageNode pkg) throws Exception {
        return (AttributeTypeNode) find(pkg, AttributeTypeNode.class, name);
    }

    /**
     * The class "package.Name".
     */
    public ClassNode findEntity(String qualifiedName) throws Exception {
        // The package is looked up first, so a missing package is reported as such, not as a
        // missing class.
        int dot = qualifiedName.lastIndexOf('.');
        return findClass(qualifiedName.substring(dot + 1), findPackage(dot < 0 ? "" : qualifiedName.substring(0, dot)));
    }

    /**
     * A menu action; its failure is shown.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * Any exception from the action is passed to the workbench's showError, so it does not escape
     * the menu's listener.
     */
    void item(JPopupMenu menu, String label, Action action) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(event -> {
            try {
                action.run();
            } catch (Exception e) {
                mWorkbench.showError(e);
            }
        });
        menu.add(item);
    }

    /**
     * A tree node: a folder (no repository node) or one repository node with its XML, which may be
     * edited and not yet committed.
     */
    public class Node extends DefaultMutableTreeNode {
        /**
         * Null for the folder nodes and the root.
         */
        public RepositoryNode mNode;
        /**
         * Used as the name only when there is no repository node.
         */
        String mLabel;
        /**
         * Null when there is no edit, in which case the stored XML is current.
         */
        String mValue;
        boolean mDirty;

        Node(RepositoryNode node, String label) {
            mNode = node;
            mLabel = label;
        }

        public RepositoryNode getNode() {
            return mNode;
        }

        public String getName() {
            try {
                // Folders return their label; repository nodes ask the repository on each call, so
                // a rename shows without a rebuild. The RepositoryException becomes unchecked
                // because toString calls this and cannot throw a checked exception.
                return mNode == null ? mLabel : mNode.getName();
            } catch (RepositoryException e) {
                throw new IllegalStateException(e.getMessage());
            }
        }

        public String toString() {
            return getName();
        }

        public Icon getIcon() {
            return sFolderIcon;
        }

        /**
         * The current XML: the edited text, else the stored one.
         */
        public String getValue() throws RepositoryException {
            return mValue != null ? mValue : getNodeValue();
        }

        /**
         * Replaces the XML; an open view shows the new text.
         */
        public void setValue(String xml) throws RepositoryException {
            mValue = xml;
            // Once dirty, a node stays dirty even if the text is edited back to the stored one. A
            // clean node becomes dirty only when the new text differs, so setting exactly the
            // stored text keeps it clean.
            setDirty(mDirty || !xml.equals(getNodeValue()));
            refresh();
        }

        /**
         * The stored XML.
         */
        public String getNodeValue() throws RepositoryException {
            return (String) mNode.getData(String.class);
        }

        /**
         * Writes the XML into the repository, inside the caller's transaction.
         */
        public void commit() throws Exception {
            // The edited text is read before mValue is cleared, so the edit is what gets stored;
            // later reads fall back to the stored XML. Clearing the dirty flag is left to the
            // caller.
            mNode.setData(getValue());
            mValue = null;
        }

        /**
         * Drops the edit: the view shows the stored XML again and the node is clean.
         */
        public void rollback() throws Exception {
            // mValue is cleared before refresh so that the view reads the stored XML.
            mValue = null;
            refresh();
            setDirty(false);
        }

        /**
         * A folder has no view to update; XMLNode overrides this.
         */
        void refresh() {
        }

        public boolean isDirty() {
            return mDirty;
        }

        /**
         * Only sets the workbench's flag, never clears it, because other nodes may still be dirty;
         * delete, for one, recomputes it. nodeChanged redraws the row.
         */
        public void setDirty(boolean dirty) {
            mDirty = dirty;
            if (dirty)
                mWorkbench.setDirty(true);
            model().nodeChanged(this);
        }

        /**
         * The node's context menu: New on the folders (a pool, a package) and on a package (a class,
         * an attribute type), Delete on a repository node; none on the root.
         */
        public JPopupMenu getPopupMenu() {
            JPopupMenu menu = new JPopupMenu();
            // Identity comparison picks out the two folder nodes.
            if (this == mPools)
                item(menu, "New Pool", () -> create(Repository.POOL, "<pool name=\"%s\"/>"));
            else if (this == mPackages)
                item(menu, "New Package", () -> create(Repository.PACKAGE, "<package name=\"%s\"/>"));
            else if (this instanceof PackageNode) {
                // getName is read when the action runs; with package "shop" and name "Order",
                // create formats <entity-type name="Order" package="shop"/>.
                item(menu, "New Class", () -> create(Repository.CLASS, "<entity-type name=\"%s\" package=\"" + getName() + "\"/>"));
                item(menu, "New Type", () -> create(Repository.TYPE, "<type name=\"%s\" package=\"" + getName() + "\"><text/></type>"));
            }
            if (mNode != null)
                item(menu, "Delete", () -> delete());
            // Returns null when no item applies, as on the hidden root, which has no repository
            // node and is neither folder.
            return menu.getComponentCount() == 0 ? null : menu;
        }

        /**
         * Asks for a name and adds the new repository node below this one, selected.
         */
        void create(String type, String xml) throws Exception {
            String name = JOptionPane.showInputDialog(RepositoryTree.this, "Name of the new " + type);
            // A cancelled dialog gives null; both null and an empty name end here without touching
            // the repository.
            if (name == null || name.length() == 0)
                return;
            Repository repository = mWorkbench.getRepository();
            RepositoryNode node;
            repository.begin();
            try {
                // mNode is null on the two folders, so new pools and packages get a null parent.
                node = repository.create(type, mNode, name, String.format(xml, name));
            } finally {
                repository.commit();
            }
            // Any type other than pool, package or class becomes an AttributeTypeNode.
            Node treeNode = type.equals(Repository.POOL) ? new PoolNode(node)
                    : type.equals(Repository.PACKAGE) ? new PackageNode(node)
                    : type.equals(Repository.CLASS) ? new ClassNode(node) : new AttributeTypeNode(node);
            // Inserting through the model notifies the tree; the node goes last among its
            // siblings.
            model().insertNodeInto(treeNode, this, getChildCount());
            select(treeNode);
        }

        /**
         * Removes the repository node (a package with all it holds) once the user agrees; its view
         * closes and it leaves the history.
         */
        void delete() throws Exception {
            // Anything but Yes, including closing the dialog, cancels.
            if (JOptionPane.showConfirmDialog(RepositoryTree.this, "Delete \"" + getName() + "\"?",
                    "Modelers Workbench", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                return;
            Repository repository = mWorkbench.getRepository();
            repository.begin();
            try {
                repository.delete(mNode);
            } finally {
                repository.commit();
            }
            // isNodeAncestor is also true for the node itself, so the view closes when the
            // selection is this node or anything below it.
            Node selected = getSelectedTreeNode();
            if (selected != null && selected.isNodeAncestor(this))
                mWorkbench.visualize(null, null);
            mWorkbench.deleteNode(this);
            model().removeNodeFromParent(this);
            // The deleted nodes may have been the only dirty ones, so the workbench's flag is
            // recomputed from the nodes that remain.
            mWorkbench.setDirty(RepositoryTree.this.isDirty());
        }
    }

    /**
     * A node shown by an XML view, made on first use.
     */
    public abstract class XMLNode extends Node {
        /**
         * Created on the first call to getVisualizer and kept afterwards.
         */
        XMLView mView;

        XMLNode(RepositoryNode node) {
            super(node, null);
        }

        abstract XMLView makeView(Keywords arguments) throws Exception;

        /**
         * The node's view, bound to it (so its panel holds the XML) even before it was shown.
         */
        public View getVisualizer() {
            if (mView == null) {
                try {
                    mView = makeView(new Keywords("workbench", mWorkbench, "node", this));
                } catch (Exception e) {
                    throw new IllegalStateException("no view for " + getName() + ": " + e.getMessage(), e);
                }
                // EntityView, used by ClassNode, is not bound here; every other view is bound to
                // this node at once.
                if (!(mView instanceof EntityView))
                    mView.bindViewObject(this, new Keywords("workbench", mWorkbench));
            }
            return mView;
        }

        void refresh() {
            // A node whose view was never made has nothing to update.
            if (mView != null)
                mView.update();
        }

        /**
         * Writes the text of the node's view, once it parses.
         */
        public void commit() throws Exception {
            // getXMLRoot's result is unused; the call only checks that the text parses. Any
            // Throwable, Errors included, is rethrown with the node's name, so super.commit is
            // skipped and nothing is written, though mValue already holds the view's text.
            if (mView != null) {
                try {
                    mValue = mView.getXML();
                    mView.getPanel().getXMLRoot();
                } catch (Throwable e) {
                    throw new Exception(getName() + ": " + e.getMessage(), e);
                }
            }
            super.commit();
        }

        public void setDirty(boolean dirty) {
            super.setDirty(dirty);
            // The view's commands are updated to follow the new flag.
            if (mView != null)
                mView.updateCommandSetup();
        }
    }

    public class PoolNode extends XMLNode {
        PoolNode(RepositoryNode node) {
            super(node);
        }

        public Icon getIcon() {
            return sPoolIcon;
        }

        XMLView makeView(Keywords arguments) throws Exception {
            return new PoolView(arguments);
        }
    }

    public class PackageNode extends XMLNode {
        PackageNode(RepositoryNode node) {
            super(node);
        }

        public Icon getIcon() {
            return sPackageIcon;
        }

        XMLView makeView(Keywords arguments) throws Exception {
            return new PackageView(arguments);
        }
    }

    public class ClassNode extends XMLNode {
        ClassNode(RepositoryNode node) {
            super(node);
        }

        public Icon getIcon() {
            return sClassIcon;
        }

        /**
         * Classes use EntityView, which getVisualizer leaves unbound.
         */
        XMLView makeView(Keywords arguments) throws Exception {
            return new EntityView(arguments);
        }
    }

    public class AttributeTypeNode extends XMLNode {
        AttributeTypeNode(RepositoryNode node) {
            super(node);
        }

        public Icon getIcon() {
            return sTypeIcon;
        }

        /**
         * Attribute types use the plain XMLView.
         */
        XMLView makeView(Keywords arguments) throws Exception {
            return new XMLView(arguments);
        }
    }
}
