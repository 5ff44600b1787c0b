/*
 * Edits a property that names an attribute of the class referenced by the nearest enclosing
 * Model.MapClass, through a completing combo box whose choices are that class's attribute names.
 * constructValues supplies those choices and also stores the class descriptor in mClass.
 * handleMatch later uses mClass to add "attr.sub" choices for composite-typed attributes, and
 * followLink uses it to jump to the attribute in the class's own view. Every text edit is written
 * back through the PropertyAdapter and followed by changedValue, which posts the error signal and
 * link visibility onto the Swing event thread.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.gui.PropertyAdapter;
import com.raltetro.quasar.xml.gui.PropertyVisualizer;
import com.raltetro.quasar.xml.gui.SignalPanel;
import com.raltetro.quasar.xml.gui.XMLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AttributeReferenceVisualizer extends JPanel implements PropertyVisualizer {
	/**
	 * Created on the first fetchType call and reused for later type lookups.
	 */
	Model 					mParser;
	SimpleNode				mNode;
	PropertyAdapter			mAdapter;
	SignalPanel				mSignalPanel = new SignalPanel();
	LinkButton				mLink = new LinkButton();
	CompletingTextComboBox	mComboBox;
	Keywords				mArguments;
	XMLPanel				mXMLPanel;
	/**
	 * Set by constructValues; stays null when there is no MapClass ancestor or the class lookup
	 * fails before assignment, and then handleMatch and followLink fail inside their own catch
	 * blocks.
	 */
	Model.ClassDescriptor   mClass;
	RepositoryTree			mTree;
	Repository				mRepository;
	
	public AttributeReferenceVisualizer(
		RepositoryTree tree,
		Repository repository,
		XMLPanel panel,
		SimpleNode node,
		Property prop) {

		super();
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));		
		mXMLPanel = panel;
		mTree = tree;
		mRepository = repository;
		mAdapter = new PropertyAdapter(node, prop);
				
		mArguments = new Keywords("repository", "repository");
		Object value = "";
		try {
			// The initial "" is kept when getValue throws.
			value = mAdapter.getValue();
		} catch (Exception e) {
			Main.panic(e);
		}
		
		add(mSignalPanel);
		add(mLink);
		mNode = node;
		// constructValues runs here, before the stored value is handled, because that call is what
		// sets mClass, which handleMatch needs below; the anonymous subclass routes completion
		// matches to this class's handleMatch.
		add(mComboBox = new CompletingTextComboBox(constructValues(node), null) {
			public void handleMatch(String selection) {
				AttributeReferenceVisualizer.this.handleMatch(selection);
			}});
		
		// The editor stays silenced while the stored value is loaded and checked, and is only
		// switched back on after checkMatch.
		mComboBox.mEditor.setSilent(true);
		String valueStr = value != null ? value.toString() : "";
		
		{
			int i;
			
			// For a stored value such as "address.street", handleMatch("address") runs first so
			// that the "address.*" choices exist before the text is set and matched; a leading dot
			// (index 0) or no dot skips this.
			if ((i = valueStr.indexOf('.')) > 0) {
				handleMatch(valueStr.substring(0, i));
			}
		}
		
		mComboBox.setText(valueStr);
		mComboBox.mEditor.checkMatch(valueStr);
		mComboBox.mEditor.setSilent(false);
		
		// Runs once so the signal and link reflect the loaded value before any edit.
		changedValue();
					
		mLink.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				followLink();
		}});
		
		// Insert and remove do the same thing: empty text is stored as null, anything else as the
		// text; attribute-only changes are ignored.
		mComboBox.mEditor.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent arg0) {
				
			}

			public void insertUpdate(DocumentEvent arg0) {
				try {
					String value = mComboBox.getText();
					
					mAdapter.setValue(value.length() > 0 ? value : null);
					changedValue();				
				} catch (Exception e) {
					Main.panic(e);
				}
			}

			public void removeUpdate(DocumentEvent arg0) {
				try {
					String value = mComboBox.getText();
					
					mAdapter.setValue(value.length() > 0 ? value : null);
					changedValue();				
				} catch (Exception e) {
					Main.panic(e);
				}
		}});
		
		// Each time the panel gets an ancestor the class's attributes are read again and added to
		// the choices.
		addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent arg0) {
				// Make sure the values are right
				prepareShow();				
			}

			public void ancestorRemoved(AncestorEvent arg0) {
			}

			public void ancestorMoved(AncestorEvent arg0) {
			}});
	}
	
	/**
	 * A selection without a dot is looked up in mClass and its type is parsed through fetchType;
	 * if the type's specializer is a Model.Composite, "selection.name" is added for each composite
	 * attribute, e.g. "address" with attributes street and city adds "address.street" and
	 * "address.city". Dotted selections add nothing, and any exception (no mClass, unknown
	 * attribute, unqualified type name) is ignored.
	 */
	public void handleMatch(String selection) {
		try {
			int i;
			
			if ((i = selection.indexOf('.')) < 0) {
				Model.Attribute attribute = mClass.getAttribute(selection);
				Model.AttributeType type = fetchType(attribute.getType());
				
				if (type.getSpecializer() != null && type.getSpecializer() instanceof Model.Composite) {
					Model.Composite composite = (Model.Composite) type.getSpecializer();
					String[] values = new String[composite.getAttributes().size()];

					for (int j = 0; j < values.length; j++) {
						values[j] = selection + "." + ((Model.Attribute) composite.getAttributes().get(j)).getName();
					}
				
					mComboBox.addValues(values);
				}
			}
		} catch (Exception exception) {};			
	}
	
	/**
	 * Returns "" for a null value and null when reading the value throws.
	 */
	String getValueString() {
		try {
			Object value = mAdapter.getValue();
			
			return value != null ? value.toString() : "";
		}
		catch (Exception exception) {
			return null;
		}
	}
	

	
	void prepareShow() {
		mComboBox.addValues(constructValues(mNode));
	}	
	
	/**
	 * Selects the class in the tree, then searches its view panel for an attribute whose name
	 * equals the whole text; a dotted text like "address.street" matches no attribute, so only the
	 * class gets selected. Every failure is ignored.
	 */
	void followLink() {
		try {
			String attributeName = mComboBox.getText();
			
			mTree.select(mClass);
			
			RepositoryTree.ClassNode node = mTree.findEntity(mClass.getQualifiedName());
			XMLViewPanel viewPanel = ((XMLView) node.getVisualizer()).getPanel();
			
			for (int i = 0;i < mClass.getAttributes().size();i++) {
				Model.Attribute attribute = (Model.Attribute) mClass.getAttributes().get(i);
				
				if (attribute.getName().equals(attributeName)) {
					viewPanel.mXMLPanel.selectNode(attribute);
					
					return;
				}
			}
			
		}
		catch (Exception exception) {
		}		
	}
	
	/**
	 * Validity means the combo box text matches one of its choices; the signal and link update are
	 * deferred to the event thread, and the error description is read only when that runnable
	 * runs.
	 */
	void changedValue() {
		try {
			final boolean valid = mComboBox.checkMatch();
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mSignalPanel.showError(!valid, mAdapter.getErrorDescription());
					mLink.setVisible(valid);
					revalidate();
				}});
		}
		catch (Exception exception) {
		}
	}	
	
	/**
	 * Walks up the parents to the nearest MapClass, resolves its class name through mTree, takes
	 * the root of that class's XML view as the ClassDescriptor and returns its attribute names in
	 * list order. With no MapClass, or if any Throwable occurs during the lookup, the result is an
	 * empty array.
	 */
	String[] constructValues(SimpleNode node) {
		while (node != null && !(node instanceof Model.MapClass)) {
			node = (SimpleNode) node.getParent();
		}
		
		if (node != null) {
			try {			
				String className = ((Model.MapClass) node).getClazz();
				RepositoryTree.ClassNode classNode = mTree.findEntity(className);
				XMLViewPanel viewPanel = ((XMLView) classNode.getVisualizer()).getPanel();				
											
				mClass = (Model.ClassDescriptor) viewPanel.getXMLRoot();
				
				String[] values = new String[mClass.getAttributes().size()];
				
				{
					int i = 0;
					
					for (Iterator j = mClass.getAttributes().iterator();j.hasNext();) {
						Model.Attribute attribute = (Model.Attribute) j.next();
						
						values[i++] = attribute.getName();
					}
				}
				
				return values;
			}
			catch (Throwable exception) {};
		}
		
		return new String[0];
	}
	

	
	/**
	 * The type's XML is parsed inside a repository transaction; commit is in finally, so it runs
	 * even when reading or parsing throws. The parser root is returned, cast to AttributeType.
	 */
	Model.AttributeType fetchType(String attributeType) throws Exception {
		if (mParser == null) {
			try {
				 mParser = new Model();
			}
			catch (Exception exception) {
			}
		}
		
		try {
			mRepository.begin();
			mParser.parse(getTypeReader(attributeType));
		}
		finally {
			mRepository.commit();
		}
		
		return (Model.AttributeType) mParser.getRoot();
	}
	
	RepositoryNode getPackage(String qualifiedPackageName) throws RepositoryException {
		return mRepository.getPackage(qualifiedPackageName);
	}
	
	/**
	 * Splits at the last dot, so "model.types.Address" reads type "Address" from package
	 * "model.types"; a name with no dot throws.
	 */
	Reader getTypeReader(String qualifiedTypeName) throws Exception {
		int i = qualifiedTypeName.lastIndexOf('.');
		
		if (i < 0) {
			throw new Exception("type '" + qualifiedTypeName + "' must be qualified");
		}
		
		final String packageName = qualifiedTypeName.substring(0, i);
		final String className = qualifiedTypeName.substring(i+1);
		
		return getTypeReader(getPackage(packageName), className);
	}
	
	/**
	 * Reads the type's stored data as a String and wraps it for the parser.
	 */
	Reader getTypeReader(RepositoryNode aPackage, String aType) throws Exception {
		String xml = (String) mRepository.getType(
			aPackage,
			aType
			).getData(String.class);		
											
		return new StringReader(xml);		
	}
		
	
	public void setup() {
	}
	
	public void addObserver(Observer observer) {
		mAdapter.addObserver(observer);
	}
	
	/**
	 * mAdapter can be null if a tooltip is requested while the constructor is still running.
	 */
	public String getToolTipText() {
		return mAdapter != null ? mAdapter.getToolTipText() : "";
	}	
}
