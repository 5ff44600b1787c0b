/*
 * Edits a diagram of a pool. The pool's XML imports decide which classes exist, and a binary
 * layout file keeps where each class box sits and how relationship and inheritance edges are
 * routed. Loading parses the pool and lets PoolVisitor follow imports, superclasses and
 * relationship targets until every reachable class is parsed. It then replays the layout file
 * through a GraphLoader that rebuilds only the nodes and edges still backed by those classes.
 * Saving writes the same record format back, and synchronize chains a save, a reset of the
 * relation and entity maps, and a reload. Adding a relationship edits the class XML trees in the
 * workbench first and creates the diagram edge only afterwards.
 */
package com.raltetro.quasarx.modelersworkbench.editor;

import com.raltetro.quasar.graph.AttributedObject;
import com.raltetro.quasar.graph.Graph;
import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.repository.util.ModelException;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Progress;
import com.raltetro.quasar.util.Visitor;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.grapheditor.SimpleEdge;
import com.raltetro.quasar.visualtoolkit.util.LogPoint;
import com.raltetro.quasar.visualtoolkit.util.LogRectangle;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLParser;
import com.raltetro.quasarx.modelersworkbench.Main;
import com.raltetro.quasarx.modelersworkbench.RepositoryTree;
import com.raltetro.quasarx.modelersworkbench.XMLView;
import com.raltetro.quasarx.modelersworkbench.XMLViewPanel;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogLayoutPanel;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogPanelContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Holds only the pool-specific state; the repository, graph, canvas, workbench, relation and
 * entity maps and dirty set used below are inherited.
 */
public class PoolEditor extends ModelEditor
{
  /**
   * Folder that holds one .graph layout file per pool; getFile builds the path.
   */
  File mDirectory;
  /**
   * Repository node of the edited pool; its data is the pool's XML text, while the layout lives in
   * the file.
   */
  RepositoryNode mPoolNode;
  /**
   * Turns pool and class XML into Model objects; PoolVisitor also uses it to parse every class it
   * reaches.
   */
  XMLParser mParser;
  
  //----------------------------------------------------------------------
  RepositoryNode getPackage(String aName)
    throws RepositoryException
  {
    // Called by PoolVisitor.checkPackage, which caches the result per package name.
    return mRepository.getPackage(aName);
  }
  //----------------------------------------------------------------------
  Reader getClass(RepositoryNode aPackage, String aName)
    throws RepositoryException
  {
    // The class node's data is its XML text, wrapped in a Reader so PoolVisitor can hand it
    // straight to mParser.
    String xml = (String)mRepository.getClass(aPackage, aName)
                                    .getData(String.class);
    
    return new StringReader(xml);
  }
  //----------------------------------------------------------------------
  JPopupMenu mCancelMenu = null;
  /**
   * mCancelMenu is built once and reused, while mStandardMenu is rebuilt on every request.
   */
  JPopupMenu mStandardMenu = null;
  //----------------------------------------------------------------------
  public PoolEditor(File directory)
  {
    mDirectory = directory;
    
    // Model doubles as the XML parser; a failure to build it is treated as fatal through
    // Assertion.fail and is not thrown.
    try {
      mParser = new Model();
    }
    catch (Exception e) {
      Assertion.fail("panic");
    }
  }
  //----------------------------------------------------------------------
  public void setPool(RepositoryNode node)
  {
    // Only the first call takes effect: once a pool is set, later calls are ignored, so an editor
    // stays bound to one pool.
    if (mPoolNode == null) {
      clearObjects();
    
      mPoolNode = node;
      // Clearing mInitialized makes the next prepareShow read the layout for this pool.
      mInitialized = false;
    }
  }
  //----------------------------------------------------------------------
  RepositoryNode getClassNode(String clazz)
    throws Exception
  {
    // Splits at the last dot, e.g. "a.b.C" gives package "a.b" and class "C"; the name must
    // contain a dot, since -1 makes substring(0, i) throw.
    int i = clazz.lastIndexOf('.');
    
    String packageName = clazz.substring(0,i);
    String className = clazz.substring(i + 1);
    
    RepositoryNode packageNode = mRepository.getPackage(packageName);
    
    return mRepository.getClass(packageNode, className);
  }
  //----------------------------------------------------------------------
  void importClass(Model.ClassDescriptor clazz)
    throws Exception
  {
    // Creates a fresh vertex with a 100 by 100 box at the origin, then registers the node under
    // the class's qualified name so findEntity can locate it.
    Vertex v = new Vertex(getGraph());
    
    ClassNode node;
    
    addVertex(v, node = new ClassNode(v, new LogRectangle(0.0, 0.0, 100.0, 100.0), clazz));

    addEntity(clazz.getQualifiedName(), node);
  }
  //----------------------------------------------------------------------
  public void prepareShow()
  {
    // The first show reads the saved layout; every later show only repaints.
    if (!mInitialized) {
      try {
        File file = getFile(mPoolNode);
        
        // With no readable layout file, the diagram is built through synchronize instead.
        if (file.canRead()) {
          DataInputStream input = new DataInputStream(new FileInputStream(file));
          
          try {
            load(input);
          }
          catch (Throwable throwable) {
            // A layout that fails to load is discarded: the partial graph is cleared and
            // synchronize runs in its place, while finally still closes the stream.
            clearObjects();
            
            synchronize();
          }
          finally {
            input.close();
          }
        } else {
          synchronize();
        }
      }
      catch (Throwable exception) {
        // Errors outside the load itself, including a RuntimeException from synchronize, go to
        // Main.panic; mInitialized is still set below, so the next show does not retry.
        Main.panic(exception);
      }
      
      mInitialized = true;
    }
    else
      repaint();
  }
  //----------------------------------------------------------------------
  private JPopupMenu getCancelMenu()
  {
    // Built lazily once; it offers only Cancel, which leaves link mode.
    if (mCancelMenu == null) {
      mCancelMenu = new JPopupMenu("Cancel");
  
      JMenuItem item = null;
      
      mCancelMenu.add(item = new JMenuItem("Cancel"));
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          cancelLink();
        }
      });
    }
    
    return mCancelMenu;
  }
  //----------------------------------------------------------------------
  private JPopupMenu getStandardMenu()
  {
    // Rebuilt on every call so that the Save item's enabled state matches isDirty at the moment
    // the menu opens.
    mStandardMenu = new JPopupMenu("Editor");
  
    JMenuItem item = null;
    JMenu popup = null;
    
    mStandardMenu.add(item = new JMenuItem("Save"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save();
      }
    });
    item.setEnabled(isDirty());

    mStandardMenu.add(item = new JMenuItem("Synchronize"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        synchronize();
      }
    });
    
    mStandardMenu.add(item = new JMenuItem("Link"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        link();
      }
    });

    mStandardMenu.add(item = new JMenuItem("Layout"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        layout();
      }
    });

    mStandardMenu.add(item = new JMenuItem("Print"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        print();
      }
    });
    
    mStandardMenu.addSeparator();
    // Each scale item passes a fixed factor to setScale, e.g. 125% passes 1.25.
    mStandardMenu.add(popup = new JMenu("Scale"));
    popup.add(item = new JMenuItem("10%"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setScale(0.1);
      }
    });
    popup.add(item = new JMenuItem("50%"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setScale(0.5);
      }
    });
    popup.add(item = new JMenuItem("75%"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setScale(0.75);
      }
    });
    popup.add(item = new JMenuItem("100%"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setScale(1.0);
      }
    });
    popup.add(item = new JMenuItem("125%"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setScale(1.25);
      }
    });
    popup.add(item = new JMenuItem("150%"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setScale(1.5);
      }
    });
    popup.add(item = new JMenuItem("200%"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setScale(2.0);
      }
    });
    
    return mStandardMenu;
  }
  //----------------------------------------------------------------------
  public JPopupMenu getNoSelectionMenu()
  {
    // While a LinkHandler is the active mouse handler the canvas is in link mode, so the only
    // choice offered is to cancel it.
    if (getMouseHandler() instanceof LinkHandler)
      return getCancelMenu();
    else
      return getStandardMenu();
  }
  //----------------------------------------------------------------------
  ClassNode getNode(AttributedObject object)
    throws Exception
  {
    // The diagram node is stored as the graph object's GraphicalObject attribute; the cast assumes
    // that attribute, when set, is a ClassNode.
    return (ClassNode)object.getAttribute(GraphicalObject.class);
  }
  //----------------------------------------------------------------------
  void load(DataInputStream input)
    throws Throwable
  {
    // Registering the attribute comes first, before nodes and edges attach their GraphicalObject
    // to vertices and edges.
    mGraph.registerAttribute(GraphicalObject.class);
    // The pool's XML comes from the repository node and not from the stream; the stream holds only
    // layout.
    Model.Pool pool = (Model.Pool)mParser.parse(new StringReader((String)mPoolNode.getData(String.class)));
    
    PoolVisitor visitor = new PoolVisitor(this);
    
    // The repository reads done while following imports run inside one begin/commit pair, and
    // commit runs even if the visitor throws.
    mRepository.begin();
    try {
      visitor.visitPool(pool);
    }
    finally {
      mRepository.commit();
    }
    
    // Problems found in the layout are printed to the workbench console with a ### prefix instead
    // of aborting the load.
    Progress progress = new Progress() {
      public void message(String message) {
        mWorkbench.getConsole().println("### " + message);
      }
    };
    
    // The loader gets the classes the visitor collected, keyed by qualified name, so each saved
    // vertex can be matched to a parsed class.
    new GraphLoader(progress, this, mGraph, visitor.mClasses) {
      protected Vertex loadVertex(DataInputStream input)
        throws Exception
      {
        // Vertex record: the class's qualified name, then the box's x and y as doubles.
        String className = input.readUTF();
        
        double x = input.readDouble();
        double y = input.readDouble();
        
        Model.ClassDescriptor clazz = (Model.ClassDescriptor)mClasses.get(className);
        
        // A class still reachable from the pool gets a node at its saved position, and its bounds
        // are recomputed from the current class contents.
        if (clazz != null) {
          ClassNode node = createEntity(clazz, x, y);
          
          node.updateBounds();
          
          return (Vertex)node.getModel();
          }
        else {
          // A class no longer reachable still yields a vertex, but one with no node, which sends
          // any edge touching it to the dropped-edge branch below; it is listed in
          // mDeletedVertices.
          Vertex vertex = new Vertex(mGraph);
          
          mDeletedVertices.add(vertex);
          
          return vertex;
        }
      }
      
      protected void loadEdge(Vertex alpha, Vertex omega, DataInputStream input)
        throws Exception
      {
        SignedEdge edge = null;
        
        ClassNode alphaNode = getNode(alpha);
        ClassNode omegaNode = getNode(omega);
        
        // Edge record: a count of names (0 for inheritance, 1 for a relation name, 2 for a
        // relation name and inverse name), then the route points, mirroring saveEdge.
        int names = input.readInt();
        
        SimpleEdge simpleEdge = null;
        
        if (alphaNode == null || omegaNode == null) {
          // An end whose class left the pool has no node: the edge is dropped and its names are
          // skipped.
          for (int i = Math.min(names, 2);i > 0;--i)
            input.readUTF();
          mProgress.message("bad relation");
        }
        else if (names == 0) {
          // An inheritance edge is kept only if omega's class is still alpha's declared
          // superclass; the subclass is then added to mSuperclasses.
          if (omegaNode.getEntity().getQualifiedName().equals(alphaNode.getEntity().getSuper())) {
            addEdge(edge = new SignedEdge(alpha, omega), simpleEdge = new InheritanceEdge(edge));
            mSuperclasses.add(alphaNode.getEntity());
          }
          else
            mProgress.message("bad superclass");
        }
        else if (names == 1) {
          // The name is looked up on alpha's class, and that relation must still point at omega's
          // class, otherwise the edge is dropped.
          Model.Relationship relation = alphaNode.findRelation(input.readUTF());
          
          if (relation != null && findEntity(relation.getTo()) == omegaNode) {
            addEdge(edge = new SignedEdge(alpha, omega), simpleEdge = new RelationEdge(edge, relation, null));
            addRelation(relation, (RelationEdge)simpleEdge);
          }
          else
            mProgress.message("bad relation");
        }
        else {
          // Both names are read before any check, so the stream stays aligned even when the edge
          // is rejected.
          Model.Relationship relation = alphaNode.findRelation(input.readUTF());
          
          String inverseName = input.readUTF();
          Model.Relationship inverse = omegaNode.findRelation(inverseName);
          
          // Kept only if the saved inverse name still equals the relation's declared inverse, the
          // inverse exists on omega, and each side targets the other's class; the edge is then
          // registered under both relations.
          if (relation != null && inverseName.equals(relation.getInverse()) && inverse != null) {
            if (findEntity(relation.getTo()) == omegaNode && findEntity(inverse.getTo()) == alphaNode) {
              addEdge(edge = new SignedEdge(alpha, omega), simpleEdge = new RelationEdge(edge, relation, inverse));
              addRelation(relation, (RelationEdge)simpleEdge);
              addRelation(inverse, (RelationEdge)simpleEdge);
            }
            else
              mProgress.message("bad relation");
          }
          else
            mProgress.message("bad relation");
        }
        
        // Route points are read on every path, even for a dropped edge, so the next record starts
        // in the right place; they are applied only when an edge was built.
        int npoints = input.readInt();
        ArrayList points = new ArrayList(npoints);
        
        for (int i = 0;i < npoints;++i)
          points.add(new LogPoint(input.readDouble(), input.readDouble()));
        
        if (simpleEdge != null)
          simpleEdge.setPoints(points);
      }
    }
     .load(getGraph(), input);
    
    mCanvas.repaint();
  }
  //----------------------------------------------------------------------
  void addRelationship(Model.ClassDescriptor from, Model.ClassDescriptor to)
    throws Throwable
  {
    NewEdgeDialog dialog = new NewEdgeDialog(this, mWorkbench, "New Relationship");
    dialog.show();
    
    // A cancelled dialog or a blank name ends here with no change; a blank inverse yields a
    // one-way relationship.
    if (!dialog.isOK())
      return;
    
    String name = dialog.getName();
    
    if (name == null)
      return;
    
    String inverse = dialog.getInverse();
    
    RepositoryTree tree = mWorkbench.getTree();
    
    // Each end class is located in the workbench tree, and its XML view panel holds the editable
    // tree changed below.
    RepositoryTree.XMLNode fromNode = tree.findEntity(from.getQualifiedName());
    RepositoryTree.XMLNode toNode = tree.findEntity(to.getQualifiedName());
    
    XMLViewPanel fromPanel = ((XMLView)fromNode.getVisualizer()).getPanel();
    XMLViewPanel toPanel = ((XMLView)toNode.getVisualizer()).getPanel();
    
    XMLViewPanel.Tree fromTree = (XMLViewPanel.Tree)fromPanel.getXMLPanel().getTree();
    XMLViewPanel.Tree toTree = (XMLViewPanel.Tree)toPanel.getXMLPanel().getTree();
    
    // The trees show the roots of the class views, not the diagram's own copies of the classes.
    Model.ClassDescriptor fromRoot = (Model.ClassDescriptor)fromPanel.getXMLPanel().getRootRoot();
    Model.ClassDescriptor toRoot = (Model.ClassDescriptor)toPanel.getXMLPanel().getRootRoot();
    
    // Name clashes are checked on the diagram's copies of the classes: the new name on the source
    // class and the inverse on the target class.
    if (from.getAttribute(name) != null) {
      mWorkbench.getConsole().println("attribute \"" + name + "\" is already declared");
      return;
    }
    
    if (inverse != null && to.getAttribute(inverse) != null) {
      mWorkbench.getConsole().println("attribute \"" + inverse + "\" is already declared");
      return;
    }
    
    Model.Relationship fromRelationship;
    
    fromRelationship = new Model.Relationship();
    
    fromRelationship.setName(name);
    // The relationship names its target by qualified name and names its inverse, or null when
    // there is none.
    fromRelationship.setTo(to.getQualifiedName());
    fromRelationship.setInverse(inverse);
    
    //- add the relationship to the "from" XMLTree...
    
    Model.Properties properties;
    
    // A class without a Properties element gets one first, since relationships are added as its
    // children.
    if ((properties = fromRoot.getProperties()) == null) {
      fromTree.addChild(fromTree.findNode(fromRoot), properties = new Model.Properties());
    }
    fromTree.addChild(fromTree.findNode(properties), fromRelationship);
    // The edited XML text of the source class is handed back to its tree node through setValue.
    fromNode.setValue(fromPanel.getXMLPanel().getXML());
    
    //- add the relationship to the "to" XMLTree
    
    Model.Relationship inverseRelationship = null;
    
    if (inverse != null) {
      inverseRelationship = new Model.Relationship();
      
      inverseRelationship.setName(inverse);
      inverseRelationship.setTo(from.getQualifiedName());
      // The inverse mirrors the forward relationship: it points back at the source class and names
      // the forward relationship as its own inverse.
      inverseRelationship.setInverse(name);
  
      if ((properties = toRoot.getProperties()) == null) {
        toTree.addChild(toTree.findNode(toRoot), properties = new Model.Properties());
      }
      toTree.addChild(toTree.findNode(properties), inverseRelationship);
      toNode.setValue(toPanel.getXMLPanel().getXML());
    }
    
    // The edge is created only after both XML trees are updated. The diagram's copy of the target
    // class lacks the new inverse, so the edge is given it here.
    initializeRelationship(fromRelationship);
    
    RelationEdge edge = findRelation(fromRelationship);
    
    // When initializeRelationship found no inverse on the target copy, the one built above is
    // attached to the edge and registered here.
    if (edge.mInverse == null && inverseRelationship != null) {
      edge.mInverse = inverseRelationship;
      addRelation(inverseRelationship, edge);
    }
    repaint();
  }
  //----------------------------------------------------------------------
  void initializeRelationship(Model.Relationship relation)
  {
    // Does nothing when an edge already exists for this relation, so a repeated call cannot add a
    // second edge.
    if (findRelation(relation) == null) {
      ClassNode me = findEntity(relation.getEntity().getQualifiedName());
      ClassNode target = findEntity(relation.getTo());
      
      Model.Relationship inverse = null;
      
      // The inverse is taken from the target class only if a property with the declared inverse
      // name exists and is a Relationship; otherwise the edge is one-way.
      if (relation.getInverse() != null) {
        Model.Properties properties = target.getEntity().getProperties();
        Model.Property property = properties == null ? null : properties.getProperty(relation.getInverse());
      
        if (property != null && property instanceof Model.Relationship)
          inverse = (Model.Relationship)property;
      }

      SignedEdge edge = new SignedEdge(me.getVertex(), target.getVertex());
      RelationEdge relationEdge;
      
      // The edge runs from the owning class's vertex to the target's; it is marked dirty and
      // registered under the relation and, when present, its inverse, so findRelation works from
      // either side.
      addEdge(edge, relationEdge = new RelationEdge(edge, relation, inverse));
      
      mDirtyObjects.add(relationEdge);
      
      addRelation(relation, relationEdge);
      
      if (inverse != null)
        addRelation(inverse, relationEdge);
    }
  }
  //----------------------------------------------------------------------
  void initializeSuperclass(Model.ClassDescriptor clazz)
  {
    // Both classes must already have nodes; the edge goes from subclass to superclass and is
    // marked dirty.
    ClassNode classNode = findEntity(clazz.getQualifiedName());
    ClassNode superClass = findEntity(clazz.getSuper());
    
    SignedEdge edge = new SignedEdge(classNode.getVertex(), superClass.getVertex());
    InheritanceEdge e;
    
    addEdge(edge, e = new InheritanceEdge(edge));
    
    mDirtyObjects.add(e);
  }
  //----------------------------------------------------------------------
  void save(Graph graph, DataOutputStream output)
    throws Exception
  {
    new GraphSaver() {
      protected void saveVertex(Vertex vertex, DataOutputStream output)
        throws Exception
      {
        // The base saver's part comes first, then the class name and the logical x and y of the
        // node's area, in the order loadVertex reads them.
        super.saveVertex(vertex, output);
        
        ClassNode node = getNode(vertex);
        
        output.writeUTF(node.getEntity().getQualifiedName());
        output.writeDouble(node.getArea().log().getX());
        output.writeDouble(node.getArea().log().getY());
      }
      
      protected void saveEdge(SignedEdge edge, DataOutputStream output)
        throws Exception
      {
        super.saveEdge(edge, output);
        
        SimpleEdge simpleEdge = (SimpleEdge)edge.getAttribute(GraphicalObject.class);
        
        if (simpleEdge instanceof RelationEdge) {
          RelationEdge relationEdge = (RelationEdge)simpleEdge;
          
          // A relation with an inverse writes count 2 and both names, one without writes 1 and its
          // name, and an inheritance edge writes 0; load checks these names again against the
          // current classes.
          if (relationEdge.mRelation.getInverse() != null) {
            output.writeInt(2);
            output.writeUTF(relationEdge.mRelation.getName());
            output.writeUTF(relationEdge.mRelation.getInverse());
          }
          else {
            output.writeInt(1);
            output.writeUTF(relationEdge.mRelation.getName());
          }
        }
        else
          output.writeInt(0);
          
        // The point count precedes the points, each written as an x and a y double, e.g. three
        // points take one int and six doubles.
        output.writeInt(simpleEdge.getPoints().npoints);
        
        for (int i = 0;i < simpleEdge.getPoints().npoints;++i) {
          LogPoint p = simpleEdge.getPoints().getPoint(i);
          
          output.writeDouble(p.getX());
          output.writeDouble(p.getY());
        }
      }
    }
     .save(graph, output);
  }
  //----------------------------------------------------------------------
  void synchronize()
  {
   // This is what is happening here:
   //
   // 1.  First of all, the current graph is written to disk.
   //
   // 2.  Then all known relations and entities are dropped and all
   //     objects are cleared.
   //
   // 3.  Finally the graph is loaded again. During loading,
   //     the entities are loaded again.
     
    try {
      mWorkbench.getConsole().println("### synchronizing...");

      // The current layout is written first, because the reload below rebuilds the graph from that
      // file; without the save, unsaved positions would be lost, so a failed save ends here.
      if (!save())
        return;
      
      mRelations = new HashMap();
      mEntities = new HashMap();
      
      clearObjects();

      // The reload runs in a repository transaction that commits even if it throws.
      mRepository.begin();
      try {
        load();
      }
      finally {
        mRepository.commit();
      }
    }
    catch (Throwable throwable) {
      // Any failure, including one from the reload, is printed and rethrown unchecked with only
      // its message, so callers such as menu actions receive a RuntimeException.
      throwable.printStackTrace();
      
      throw new RuntimeException(throwable.getMessage());
    }
  }
  //----------------------------------------------------------------------
  File getFile(RepositoryNode pool)
  {
    try {
      // The file is named after the pool, e.g. a pool named Orders maps to Orders.graph inside
      // mDirectory.
      return new File(mDirectory.getAbsolutePath() + "/" + pool.getName() + ".graph");
    }
    catch (RepositoryException e) {
      // A RepositoryException while reading the pool name is treated as fatal; the null return
      // follows Assertion.fail.
      Assertion.fail("panic");
      
      return null;
    }
  }
  //----------------------------------------------------------------------
  void load()
    throws Throwable
  {
    File file = getFile(mPoolNode);
    
    // Unlike prepareShow, this does not check that the file exists; a missing file makes
    // FileInputStream throw to the caller.
    DataInputStream input = new DataInputStream(new FileInputStream(file));
    
    try {
      load(input);
    }
    finally {
      input.close();
    }
  }
  //----------------------------------------------------------------------
  void link()
  {
    // The pushed LinkHandler takes mouse input until cancelLink pops it.
    pushMouseHandler(new LinkHandler(this));
  }
  //----------------------------------------------------------------------
  void cancelLink()
  {
    // Pops whatever handler is on top, so it is meant to follow a matching link call.
    popMouseHandler();
  }
  //----------------------------------------------------------------------
  boolean save()
  {
    updateMetrics();
    
    try {
      // The stream is closed even when writing fails; on any Exception the failure goes to the
      // console and false is returned, leaving the dirty flag set.
      DataOutputStream output = new DataOutputStream(new FileOutputStream(getFile(mPoolNode)));
      
      try {
        save(getGraph(), output);
      }
      finally {
        output.close();
      }
      // The editor is marked clean only when the layout was written.
      setDirty(false);
      return true;
    } catch (Exception e) {
      mWorkbench.getConsole().println("### couldn't save " + getFile(mPoolNode) + ": " + e.getMessage());
      return false;
    }
  }
  //----------------------------------------------------------------------
  static class NewEdgeDialog extends DialogPanelContainer
  {
    private final PoolEditor editor;
    
    public NewEdgeDialog(PoolEditor editor,
                         JFrame parent, String title)
    {
      // The dialog's content is a fresh NewEdgePanel, which getName and getInverse read from.
      super(parent, new NewEdgePanel());
      this.editor = editor;
      setTitle(title);
    }
    
    public void acceptValues()
      throws Exception
    {
      getPanel().acceptValues();
    }
    
    NewEdgePanel getPanel()
    {
      // mPanel is the panel passed to the super constructor, so the cast holds.
      return (NewEdgePanel)mPanel;
    }
    
    public String getName()
    {
      return getPanel().getName();
    }
    
    public String getInverse()
    {
      return getPanel().getInverse();
    }
  }
  //----------------------------------------------------------------------
  static class NewEdgePanel extends DialogLayoutPanel
  {
    JTextField mName = new JTextField();
    JTextField mInverse = new JTextField();
    
    //----------------------------------------------------------------------
    public NewEdgePanel()
    {
      super(2);
      
      setupContent();
      // setupValues and acceptValues are empty: the fields start blank and are read directly
      // through getName and getInverse.
      setupValues();
    }
    //----------------------------------------------------------------------
    void setupContent()
    {
      addLabeledWidget("Name", mName);
      addLabeledWidget("Inverse", mInverse);
    }
    //----------------------------------------------------------------------
    public void setupValues()
    {
    }
    //----------------------------------------------------------------------
    public void acceptValues()
      throws Exception
    {
    }
    public String getName()
    {
      String value = mName.getText();
      
      // Empty text becomes null, which addRelationship takes as no name; the text is not trimmed,
      // so only a truly empty field counts as none.
      if (value.length() == 0)
        value = null;
      
      return value;
    }
    //----------------------------------------------------------------------
    public String getInverse()
    {
      String value = mInverse.getText();
      
      // Empty text becomes null, meaning no inverse relationship is created.
      if (value.length() == 0)
        value = null;
        
      return value;
    }
  }
  //----------------------------------------------------------------------
  public static class PoolVisitor extends Visitor
  {
    /**
     * Work list of parsed classes waiting to be visited; mClasses maps qualified names to parsed
     * classes and doubles as the set already seen, and mPackages caches package nodes.
     */
    protected Stack mStack;
    protected HashMap mClasses;
    protected HashMap mPackages;
    private final PoolEditor editor;
    
    public PoolVisitor(PoolEditor editor)
      throws Throwable
    {
      this.editor = editor;
      mStack = new Stack();
      mClasses = new HashMap();
      mPackages = new HashMap();
    }
    
    public void visitPool(Model.Pool pool)
      throws Throwable
    {
      // The pool's imports seed the stack, then checkQueue drains it, and visiting each class may
      // push further classes until none are new.
      parse(pool);
      checkQueue();
    }
    
    void rememberClass(String name, Model.ClassDescriptor aClass)
    {
      mClasses.put(name, aClass);
    }
    
    Model.ClassDescriptor findClass(String aName)
    {
      return (Model.ClassDescriptor)mClasses.get(aName);
    }
    
    /**
     * Hook run on each class before its contents are visited; it does nothing here.
     */
    protected void handleClass(Model.ClassDescriptor clazz)
      throws Exception
    {
    }
    
    void checkQueue()
      throws Throwable
    {
      // The loop ends because pushClass adds only names not yet in mClasses, so each class is
      // pushed at most once.
      while (!mStack.empty()) {
        Model.ClassDescriptor aClass = popClass();
        
        handleClass(aClass);
        
        aClass.visit(this);
      }
    }
    
    public void parse(Model.Pool pool)
      throws Throwable
    {
      pool.visit(this);
    }
    
    Model.ClassDescriptor popClass()
    {
      return (Model.ClassDescriptor)mStack.pop();
    }
    
    RepositoryNode checkPackage(String packageName)
      throws Exception
    {
      RepositoryNode node;
      
      // Each package is fetched from the repository once and then reused.
      if ( !mPackages.containsKey(packageName) ) {
        mPackages.put(packageName, node = editor.getPackage(packageName));
      }
      else
        node = (RepositoryNode)mPackages.get(packageName);
        
      return node;
    }
    
    void pushClass(String aClass)
      throws Exception
    {
      // Known classes are skipped, which also stops cycles such as two classes that refer to each
      // other.
      if (!mClasses.containsKey(aClass)) {
        int index = aClass.lastIndexOf('.');
        
        if (index >= 0) {
          String packageName = aClass.substring(0, index);
          String className = aClass.substring(index + 1);
          RepositoryNode packageNode;
          Reader reader = null;
          
          try {
            // Repository lookup failures are rethrown as ModelException naming the package or
            // class, so the message points at the failing specifier.
            packageNode = checkPackage(packageName);
          }
          catch (RepositoryException exception) {
            throw new ModelException("unknown package \"" + packageName + "\" in class-specifier " + aClass, null);
          }
          
          try {
            reader = editor.getClass(packageNode, className);
          }
          catch (RepositoryException exception) {
            throw new ModelException("unknown class \"" + aClass + "\"", null);
          }
          
          // The class is parsed and recorded before it is pushed, so any later reference to it
          // finds it in mClasses.
          Model.ClassDescriptor c = (Model.ClassDescriptor)editor.mParser.parse(reader);
          
          rememberClass(aClass, c);
          
          mStack.push(c);
        } else
          throw new ModelException("class \"" + aClass + "\" must be qualified", null);
      }
    }
    
    void pushPackage(String packageName)
      throws Exception
    {
      RepositoryNode packageNode = editor.mRepository.getPackage(packageName);
      
      // Every class in the package is pushed as the package name, a dot and the class node's name,
      // e.g. package a.b with class C gives a.b.C.
      for (Iterator it = editor.mRepository.getClasses(packageNode).iterator();it.hasNext();)
        pushClass(packageName + "." + ((RepositoryNode)it.next()).getName());
    }
    
    /**
     * Fallback for nodes without a more specific overload: it visits their children and returns
     * null.
     */
    public Object visit(SimpleNode node)
      throws Throwable
    {
      node.visitChildren(this);
      
      return null;
    }
    
    public Object visit(Model.Pool pool)
      throws Throwable
    {
      // Only the imports section of the pool is walked; its children reach the import overloads
      // below.
      if (pool.getImports() != null)
        pool.getImports().visitChildren(this);
        
      return null;
    }
    
    public Object visit(Model.ImportClass importClass)
      throws Throwable
    {
      String clazz = importClass.getClazz();
      
      // Missing or empty class names are ignored without any report.
      if (clazz != null && clazz.length() > 0)
        pushClass(importClass.getClazz());
        
      return null;
    }
    
    public Object visit(Model.ImportPackage importPackage)
      throws Throwable
    {
      String packageName = importPackage.getPackage();
      
      if (packageName != null && packageName.length() > 0)
        pushPackage(packageName);
        
      return null;
    }
    
    public Object visit(Model.ClassDescriptor aClass)
      throws Throwable
    {
      // The superclass and each relationship target are pulled in, so the collected classes are
      // closed over inheritance and relationships.
      if (aClass.getSuper() != null)
        pushClass(aClass.getSuper());
        
      if (aClass.getProperties() != null)
        aClass.getProperties().visit(this);
        
      return null;
    }
    
    public Object visit(Model.Relationship relation)
      throws Throwable
    {
      if (relation.getTo() != null)
        pushClass(relation.getTo());
        
      // The relation is recorded in the editor's relation map with a null value, known but not yet
      // tied to an edge.
      editor.mRelations.put(relation, null);
      
      return null;
    }
  }
}
