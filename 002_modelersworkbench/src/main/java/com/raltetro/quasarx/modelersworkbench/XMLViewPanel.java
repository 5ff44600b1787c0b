/*
 * Edits one XML model document on two tabs: a text editor, and a structure view built from an
 * XMLPanel with a tree and property editors. Edits on either tab set a dirty flag, which also
 * marks the repository tree node and the workbench. Switching tabs while dirty, or asking for the
 * XML or its root, runs synchronize, which copies the current tab's content over the other tab. A
 * visualizer factory picks an editor for each property. The nested Tree class adds child nodes
 * from a fixed table of allowed children, through a popup menu or Ctrl shortcuts, and deletes
 * nodes.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.persistence.model.CascadingDeletionMode;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Multiplicity;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.util.constraint.Expression;
import com.raltetro.quasar.view.implementation.swing.ViewPanel;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLDumper;
import com.raltetro.quasar.xml.XMLParser;
import com.raltetro.quasar.xml.gui.AttributePanel;
import com.raltetro.quasar.xml.gui.NodeVisualizer;
import com.raltetro.quasar.xml.gui.PropertyVisualizer;
import com.raltetro.quasar.xml.gui.PropertyVisualizerFactory;
import com.raltetro.quasar.xml.gui.TreeBuilder;
import com.raltetro.quasar.xml.gui.XMLNode;
import com.raltetro.quasar.xml.gui.XMLPanel;
import com.raltetro.quasar.xml.gui.XMLTree;
import com.raltetro.quasarx.modelersworkbench.util.XMLEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class XMLViewPanel extends ViewPanel implements Observer {
  static Icon sKeyIcon = new ImageIcon(ModelersWorkbench.class.getResource("key.png"));
  static Icon sKeyColumnIcon = new ImageIcon(ModelersWorkbench.class.getResource("keycolumn.png"));
  /**
   * Tab indexes, matching the order in which the constructor adds the two tabs.
   */
  static final int XML_PAGE = 0;
  static final int TREE_PAGE = 1;

  XMLView mView;
  XMLEditor mXMLText;
  Title mTitle;
  JTabbedPane mNotebook;
  Object mTreeState;
  AttributePanel mStructurePanel;
  XMLPanel mXMLPanel;
  XMLParser mParser;
  /**
   * True while one tab holds edits not yet copied to the other.
   */
  boolean mDirty = false;
  /**
   * Set around programmatic changes so that the document listener and the tab listener ignore the
   * events those changes fire.
   */
  boolean mSilent = false;
  /**
   * The tab whose content is authoritative. It is updated only after a tab switch has been
   * synchronized, so during the switch it still names the page being left.
   */
  int mCurrentPage = XML_PAGE;

  public XMLViewPanel(final XMLView view) throws Exception {
    mView = view;
    // The trees built by this panel use this parser; synchronize and setXML parse with the view's
    // parser instead.
    mParser = new Model();

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.gridheight = 1;
    constraints.gridx = 0;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    setLayout(layout);
    // Row 0 holds the title; weighty 0 keeps it at its natural height, stretched only
    // horizontally.
    add(mTitle = new Title("", null), constraints);

    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.weightx = 1;
    constraints.weighty = 1;
    // Row 1 holds the notebook; weighty 1 gives it all remaining vertical space.
    add(mNotebook = new JTabbedPane(), constraints);
    mNotebook.setTabPlacement(javax.swing.SwingConstants.BOTTOM);

    mNotebook.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent event) {
        if (!mSilent) {
          if (mDirty) {
            try {
              // mCurrentPage still names the page being left, so its content overwrites the newly
              // selected page.
              synchronize();
            }
            catch (Throwable ex) {
              mView.mWorkbench.showError(ex);

              // stay on the current page if the content could not be synchronized
              mSilent = true;
              // Reselecting fires this listener again, which mSilent suppresses. The assignment
              // below then records the old page again.
              mNotebook.setSelectedIndex(mCurrentPage);
              mSilent = false;
            }
          }

          mCurrentPage = mNotebook.getSelectedIndex();
          // The workbench remembers the tab so setXML can reopen the same page in other views.
          if (mView.mWorkbench != null)
            mView.mWorkbench.mSelectedTab = mCurrentPage;
        }
      }
    }
    );

    mXMLText = new XMLEditor();
    mXMLText.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent event) {
        // Typing in the text page marks everything dirty; setText calls made while mSilent is set
        // do not.
        if (!mSilent)
          setDirty(true);
      }

      public void removeUpdate(DocumentEvent event) {
        if (!mSilent)
          setDirty(true);
      }

      public void changedUpdate(DocumentEvent event) {
      }
    }
      );
    // Adding the first tab selects it; silent, so the page last used in the workbench is kept.
    mSilent = true;
    // Adding the first tab selects it; silent, so the page last used in the workbench is kept.
    mNotebook.addTab("XML", new JScrollPane(mXMLText));
    mSilent = false;
    // The factory is called for each property shown in the structure view. Branch order matters:
    // converter and type checks come before the name-based checks, so a property named "type" with
    // a special type never reaches TypeReferenceVisualizer.
    mNotebook.addTab("Structure", mXMLPanel = new XMLPanel(new PropertyVisualizerFactory() {
      public PropertyVisualizer make(Node node, Property property) {
        PropertyVisualizer visualizer = null;
        final RepositoryTree tree = mView.mWorkbench.mTree;
        final Repository repository = mView.mWorkbench.getRepository();
        if (property.getConverter() != null &&
            property.getConverter() instanceof Model.JDBCTypeConverter)
          visualizer = new JDBCTypeVisualizer(node, property);
        else if (property.getType() == Multiplicity.class)
          visualizer = new MultiplicityVisualizer(node, property);
        else if (property.getType() == CascadingDeletionMode.class)
          visualizer = new CascadingDeletionModeVisualizer(node, property);
        else if (property.getType() == Expression.Operator.class)
          visualizer = new OperatorVisualizer(node, property);
        else if (Node.class.isAssignableFrom(property.getType())) {
          // Allowed child names for the root of an embedded property tree. Index 0 is unused,
          // because getChildrenClasses readers start at 1, which matches the layout of
          // sValidChildren rows.
          String[] children = null;
          if (property.getName().equals("path-name") ||
              property.getName().equals("label") ||
              property.getName().equals("documentation"))
            children = new String[] {"", "localized-string"};
          else if (property.getName().equals("constraint"))
            children = new String[] {"", "and", "or", "not", "range", "expression", "enumeration", "regexp", "validation"};
          else
            Main.panic("huh");

          // Each node-typed property gets its own Tree, with node as mParent, so adding or
          // deleting at its root sets the property value itself.
          Tree propertyTree = new Tree(XMLViewPanel.this, mParser, node, property, children);
          visualizer = new NodeVisualizer(node, property, this, mParser, propertyTree);
        }
        else if (property.getDeclaringClass() == SimpleNode.class) {
          // Properties declared on SimpleNode get a default editor only for these node classes;
          // for other nodes visualizer stays null, the property gets no editor and no observer.
          if (node instanceof Model.Translation ||
              node instanceof Model.Argument ||
              node instanceof Model.Value ||
              node instanceof Model.RegExp ||
              node instanceof Model.Sql)
            visualizer = super.make(node, property);
        }
        else if (property.getName().equals("table") ||
                 property.getName().equals("parent-table"))
          visualizer = new TableReferenceVisualizer(mXMLPanel, (SimpleNode)node, property);
        else if (property.getName().equals("attribute"))
          visualizer = new AttributeReferenceVisualizer(tree, repository, mXMLPanel, (SimpleNode)node, property);
        else if (property.getName().equals("relationship"))
          visualizer = new RelationReferenceVisualizer(tree, repository, mXMLPanel, (SimpleNode)node, property);
        else if (property.getName().equals("column") ||
                 property.getName().equals("tid-column") ||
                 property.getName().equals("from-column") ||
                 property.getName().equals("to-column") ||
                 property.getName().equals("bridge-from-column") ||
                 property.getName().equals("bridge-to-column"))
          visualizer = new ColumnReferenceVisualizer(mXMLPanel, (SimpleNode)node, property);
        else if (property.getName().equals("package"))
          visualizer = new PackageReferenceVisualizer(tree, repository, node, property);
        else if (property.getName().equals("inverse"))
          visualizer = new InverseReferenceVisualizer(tree, repository, node, property);
        else if(property.getName().equals("type") ) {
          visualizer = new TypeReferenceVisualizer(tree, repository, node, property);
        }
        else if (property.getName().equals("to") && property.getDeclaringClass() == Model.Relationship.class ||
                 property.getName().equals("extends") ||
                 property.getDeclaringClass() == Model.MapClass.class ||
                 property.getDeclaringClass() == Model.ImportClass.class) {
          visualizer = new EntityReferenceVisualizer(tree, repository, node, property);
        }
        else
          visualizer = super.make(node, property);

        // The panel observes every editor, so a change in any of them reaches update and marks the
        // document dirty.
        if (visualizer != null)
          visualizer.addObserver(XMLViewPanel.this);

        return visualizer;
      }
    }, new Tree(this, mParser
    )
    )
    );

    // Restores the tree width; componentHidden below stores it back when the panel is hidden.
    mXMLPanel.setTreeWidth(ModelersWorkbench.This.getDefaultXMLTreeWidth());
    mXMLPanel.addComponentListener(new ComponentAdapter() {

      public void componentHidden(ComponentEvent event) {
        view.mWorkbench.storeXMLTreeWidth(mXMLPanel.getTreeWidth());
      }
    }
      );
  }

  public XMLView getXMLView() {
    return mView;
  }

  /**
   * Called by the observed property visualizers whenever one of them changes a value.
   */
  public void update(Observable observable, Object object) {
    setDirty(true);
  }

  /**
   * Mirrors the flag on the view's repository tree node. Only a true value is passed to the
   * workbench, so clearing the flag here leaves the workbench dirty.
   */
  void setDirty(boolean dirty) {
    RepositoryTree.Node node = mView.mNode;

    mDirty = dirty;
    node.setDirty(dirty);
    if (dirty)
      mView.mWorkbench.setDirty(dirty);

  }

  boolean isDirty() {
    return mDirty;
  }

  void setWorkbench(ModelersWorkbench workbench) {
  }

  /**
   * The page currently shown holds the authoritative content and overwrites the other one. mSilent
   * is restored also when parsing throws.
   */
  void synchronize() throws Throwable {
    if (mDirty) {
      boolean old = mSilent;
      mSilent = true;
      try {
        if (mCurrentPage == XML_PAGE)
          mXMLPanel.setXML(mView.mParser, mXMLText.getText());
        else
          mXMLText.setText(mXMLPanel.getXML());
        mDirty = false;
      }
      finally {
        mSilent = old;
      }
    }
  }

  /**
   * Synchronizes first so that the returned root reflects unsynchronized text edits when the XML
   * page is current.
   */
  Node getXMLRoot() throws Throwable {
    synchronize();
    return mXMLPanel.getRootRoot();
  }

  public XMLPanel getXMLPanel() {
    return mXMLPanel;
  }

  public String getXML() throws Throwable {
    // On the XML page the text is already authoritative; only edits pending on the structure page
    // must be dumped into the text first.
    if (mDirty && mCurrentPage != XML_PAGE)
      synchronize();

    return mXMLText.getText();
  }

  public JTabbedPane getNotebook() {
    return mNotebook;
  }

  void setTitle(String title, Icon icon) {
    mTitle.set(title, icon);
  }

  void setXML(String xml) throws Throwable {
    // Opens the page last used in the workbench, capped at the last tab. For example, a remembered
    // index 1 with two tabs selects index 1.
    mNotebook.setSelectedIndex(Math.min(mView.mWorkbench.mSelectedTab,
                                        mNotebook.getTabCount() - 1));
    // Setting the text silently keeps the document listener from marking the freshly loaded
    // content dirty. Both pages are then filled from the same string.
    mSilent = true;
    mXMLText.setText(xml);
    mSilent = false;
    mXMLPanel.setXML(mView.mParser, xml);
  }

  /**
   * The tree used for the main structure view and for embedded node-typed properties. In the main
   * view mParent is null and children are added to existing nodes; in a property tree mParent,
   * mProperty and mChildren describe the owning property.
   */
  public static class Tree extends XMLTree {
    // per node name: the node name followed by the allowed child names, each optionally with ",<shortcut>"
    static String[][] sValidChildren = {
        {"pool", "tables,T", "import,I", "or-mapping,O", "jdbc-hint", "mapping-hint"},
        {"tables", "table,T", "sql,S"},
        {"import", "import-package,P", "import-class,C"},
        {"or-mapping", "map-class,M"},
        {"map-class", "map-base-type,B", "map-sub-type,S", "map-relationship,R", "map-bridge-relationship,G", "nmap-relationship", "nmap-bridge-relationship", "map-attribute,T"},
        {"nmap-relationship", "column-mapping,N"},
        {"nmap-bridge-relationship", "bridge-from-column-mapping,F", "bridge-to-column-mapping,T"},
        {"entity-type", "properties,P"},
        {"properties", "attribute,A", "relationship,R"},
        {"localized-string", "translation,T"},
        {"type", "text,T", "number,N", "binary,B", "composite,C"},
        {"constraint", "and,A", "or,O", "not,N", "range,R", "regexp,X", "enumeration,E", "validation,V", "expression"},
        {"enumeration", "value,V"},
        {"and", "and,A", "or,O", "not,N", "range,R", "regexp,X", "enumeration,E", "validation,V", "expression"},
        {"or", "and,A", "or,O", "not,N", "range,R", "regexp,X", "enumeration,E", "validation,V", "expression"},
        {"not", "and,A", "or,O", "not,N", "range,R", "regexp,X", "enumeration,E", "validation,V", "expression"},
        {"composite", "attribute,A"},
        {"table", "column,C"},
        {"map-attribute", "argument,A"},
    };

    /**
     * Each row of sValidChildren holds a node name first, then the child names it accepts. An
     * optional ",X" gives the uppercase letter used for the Ctrl shortcut and the menu mnemonic;
     * children without one, such as "expression", only appear in the menu.
     */
    XMLParser mParser;
    XMLDumper mDumper;
    XMLViewPanel mPanel;
    Node mParent;
    Property mProperty;
    String[] mChildren;

    Tree(XMLViewPanel panel, XMLParser parser) {
      super(null);
      initialize(panel, parser);
    }

    /**
     * Primary-key attributes and primary-key columns get a key icon; every other node falls back
     * to the default icon.
     */
    protected Icon getNodeIcon(XMLNode node) {
      if (node.getNode() instanceof Model.Attribute) {
        Model.Attribute attr = (Model.Attribute)node.getNode();
        if (attr.isPrimaryKey())
          return sKeyIcon;
      }
      else if (node.getNode() instanceof Model.ColumnDescriptor) {
        Model.ColumnDescriptor desc = (Model.ColumnDescriptor)node.getNode();
        if (desc.isPrimaryKey())
          return sKeyColumnIcon;
      }

      return super.getNodeIcon(node);
    }

    /**
     * Ctrl+letter adds a child, and Delete removes the selected node. A handled shortcut returns
     * early and skips the default key handling.
     */
    protected void processKeyEvent(KeyEvent event) {
      if (event.getID() == KeyEvent.KEY_PRESSED) {
        if ((event.getModifiers() & InputEvent.CTRL_MASK) != 0 && mSelectedNode != null) {
          // getKeyText gives one uppercase letter for letter keys, so it compares directly with
          // the uppercase shortcuts in the table; longer names such as "Space" are ignored.
          String keyText = KeyEvent.getKeyText(event.getKeyCode());
          if (keyText.length() == 1) {
            char key = keyText.charAt(0);
            XMLNode node = mSelectedNode;

            // walk up from the selection until a node accepts a child with this shortcut
            while (node != null) {
              // Example: with a column selected inside a table inside tables, Ctrl+T finds no row
              // for column, finds only "column,C" on table, and then matches "table,T" on tables,
              // so a new table is added there.
              String[] children = getChildrenClasses(node.getNode());
              if (children != null)
                for (int i = 1; i < children.length; i++) {
                  String str = children[i];
                  // Entries without a comma have no shortcut and are skipped.
                  int j = str.indexOf(',');
                  if (j < 0)
                    continue;

                  char shortcut = str.charAt(j + 1);
                  if (shortcut == key) {
                    str = str.substring(0, j);
                    addChild(node, str);
                    requestFocus();
                    return;
                  }
                }

              // Stops at the tree root, whose parent is not an XMLNode.
              if (node.getParent() instanceof XMLNode)
                node = (XMLNode)node.getParent();
              else
                break;
            }
          }
        }
        else if (event.getKeyCode() == KeyEvent.VK_DELETE && mSelectedNode != null) {
          // A node without a model parent is deletable only in a property tree, where deleting
          // clears the property; the root of the main document cannot be deleted.
          if (mSelectedNode.getNode().getParent() != null || mParent != null)
            deleteNode(mSelectedNode);
        }
      }

      super.processKeyEvent(event);
    }

    Tree(XMLViewPanel panel, XMLParser parser, Node parentNode, Property property, String[] children) {
      super(null);
      initialize(panel, parser);
      mParent = parentNode;
      mProperty = property;
      mChildren = children;

    }

    private void initialize(XMLViewPanel panel, XMLParser parser) {
      mPanel = panel;
      mParser = parser;
      mDumper = new XMLDumper(mParser);
    }

    /**
     * A null node means the root of a property tree, which uses mChildren. Otherwise the node's
     * XML element name is looked up linearly in sValidChildren; a name with no row yields null,
     * and no child can be added.
     */
    String[] getChildrenClasses(Node node) {
      String[] children = null;
      if (node != null) {
        String name = mDumper.getNodeName(node);
        int i = 0;
        for (; i < sValidChildren.length; i++)
          if (sValidChildren[i][0].equals(name)) {
            children = sValidChildren[i];
            break;
          }
      }
      else
        children = mChildren;

      return children;
    }

    /**
     * The name comes from the menu text or the shortcut table with the shortcut suffix removed, so
     * it must be a class name the parser can find. Any failure to find or create the node goes to
     * Main.panic.
     */
    void addChild(XMLNode parentNode, String classname) {
      try {
        addChild(parentNode, (Node)mParser.findClass(classname).newInstance());
      }
      catch (Exception ex) {
        Main.panic(ex);
      }
    }

    /**
     * With no parent XMLNode, the new node becomes the value of mProperty on mParent instead of a
     * model child.
     */
    public void addChild(XMLNode parentNode, Node nodeToAdd) {

      Node parent = parentNode != null ? parentNode.getNode() : null;
      try {
        if (parent != null)
          parent.add(nodeToAdd);
        else
          mProperty.setValue(mParent, nodeToAdd);

        // The TreeBuilder is created with the new node and its tree parent, falling back to
        // mTreeRoot; its reference is not kept.
        TreeBuilder builder = new TreeBuilder(mParser, this, nodeToAdd, parentNode != null ? parentNode : mTreeRoot);
        mPanel.setDirty(true);
        // Selects the last child of the tree parent, which is the newly added node.
        setSelectionPath(new TreePath(((DefaultMutableTreeNode)(parentNode != null ? parentNode : mTreeRoot).getLastChild()).getPath()));
      }
      catch (Throwable ex) {
        Main.panic(ex);
      }
    }

    void deleteNode(XMLNode nodeToDelete) {
      try {
        Node node = nodeToDelete.getNode();
        // The parent is read before delete, because the check below needs the state before
        // removal.
        Node parent = node.getParent();
        node.delete();

        // A node with no parent was the value of the edited property, so the
        // property must be cleared or the owner keeps pointing at it.
        if (parent == null && mParent != null)
          mProperty.setValue(mParent, null);

        mPanel.setDirty(true);
        ((DefaultTreeModel)getModel()).removeNodeFromParent(nodeToDelete);

      }
      catch (Exception ex) {
        // Errors are only printed; the tree node is then left in place.
        ex.printStackTrace();
      }
    }

    /**
     * Builds the "New" submenu from the allowed children of the node, or of the property root when
     * xmlNode is null. If no children are allowed, the menu is empty.
     */
    JMenu getChildrenMenu(final XMLNode xmlNode) {
      JMenu menu = new JMenu("New");

      Node node = xmlNode != null ? xmlNode.getNode() : null;
      String[] children = getChildrenClasses(node);
      if (children != null) {
        ActionListener listener = new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            JMenuItem source = (JMenuItem)event.getSource();
            // The item text is the bare child name, which addChild resolves to a class.
            addChild(xmlNode, source.getText());
          }
        };

        for (int i = 1; i < children.length; i++) {
          String str = children[i];
          // Placeholder only; the mnemonic is set just when the entry has a shortcut.
          char mnemonic = '0';

          int j = str.indexOf(',');
          if (j >= 0) {
            mnemonic = str.charAt(j + 1);
            str = str.substring(0, j);
          }
          JMenuItem item = new JMenuItem(str);
          menu.add(item);
          if (j >= 0)
            item.setMnemonic(mnemonic);
          item.addActionListener(listener);
        }
      }

      return menu;
    }

    /**
     * The "New" submenu is always present. "Delete" is offered under the same rule as the Delete
     * key.
     */
    public JPopupMenu getPopupMenu(final XMLNode node) {
      JPopupMenu menu = new JPopupMenu();
      menu.add(getChildrenMenu(node));

      if (node != null) {
        if (node.getNode().getParent() != null || mParent != null) {
          menu.addSeparator();

          JMenuItem deleteItem = new JMenuItem("Delete");
          deleteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
              deleteNode(node);
            }
          }
            );
          menu.add(deleteItem);
        }
      }
      return menu;
    }

  }
}
