/*
 * Shows and edits a property that names a relationship of a mapped class, as a row holding an
 * error signal, a link button and a completing combo box. The constructor loads the stored value
 * through a PropertyAdapter, and from then on every text edit is written back and checked against
 * the relationship names. constructValues climbs from the node to its enclosing Model.MapClass,
 * finds that class's view in the repository tree and collects its relationship names. It also
 * stores the class in mClass, which followLink depends on.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.gui.PropertyAdapter;
import com.raltetro.quasar.xml.gui.PropertyVisualizer;
import com.raltetro.quasar.xml.gui.SignalPanel;
import com.raltetro.quasar.xml.gui.XMLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RelationReferenceVisualizer extends JPanel implements PropertyVisualizer
{
SimpleNode mNode;
RepositoryNode mCurrentPackage;
PropertyAdapter mAdapter;
SignalPanel mSignalPanel = new SignalPanel();
LinkButton mLink = new LinkButton();
CompletingTextComboBox mComboBox;
Keywords mArguments;
XMLPanel mXMLPanel;

/**
 * Assigned only by constructValues when it resolves the class; followLink reads it.
 */
Model.ClassDescriptor mClass;
RepositoryTree mTree;
Repository mRepository;

public RelationReferenceVisualizer(RepositoryTree tree,
                                   Repository repository,
                                   XMLPanel panel,
                                   SimpleNode node,
                                   Property property)
{
	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	mXMLPanel = panel;
	mTree = tree;
	mRepository = repository;
	add(mSignalPanel);
	add(mLink);
	mNode = node;
	// constructValues runs here before mAdapter is assigned, so it may use mTree (already set) but
	// not the adapter.
	add(mComboBox = new CompletingTextComboBox(constructValues(node), null));
	mAdapter = new PropertyAdapter(node, property);
	mArguments = new Keywords("repository", "repository");
	// If getValue throws, the box starts with empty text.
	Object value = "";
	try
	{
		value = mAdapter.getValue();
	}
	catch (Exception ex)
	{
		Main.panic(ex);
	}
	// The document listener is registered only further down, so putting in the stored value never
	// writes it back through the adapter.
	mComboBox.mEditor.setSilent(true);
	String text = value != null ? value.toString() : "";
	mComboBox.setText(text);
	mComboBox.mEditor.checkMatch(text);
	mComboBox.mEditor.setSilent(false);
	// Shows the valid or invalid state of the loaded value before any edit.
	changedValue();

	mLink.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			followLink();
		}
	});

	// Each insertion or removal writes the whole text back. changedUpdate stays empty because
	// attribute changes do not alter the text.
	mComboBox.mEditor.getDocument().addDocumentListener(new DocumentListener()
	{
		public void changedUpdate(DocumentEvent e)
		{
		}

		public void insertUpdate(DocumentEvent e)
		{
			try
			{
				String text = mComboBox.getText();
				// An empty box is stored as null, not "": deleting the last character calls
				// setValue(null).
				mAdapter.setValue(text.length() > 0 ? text : null);
				changedValue();
			}
			catch (Exception ex)
			{
				Main.panic(ex);
			}
		}

		public void removeUpdate(DocumentEvent e)
		{
			try
			{
				String text = mComboBox.getText();
				mAdapter.setValue(text.length() > 0 ? text : null);
				changedValue();
			}
			catch (Exception ex)
			{
				Main.panic(ex);
			}
		}
	});

	// The names are rebuilt on every ancestorAdded, so relationships changed after construction
	// appear in the list.
	addAncestorListener(new AncestorListener()
	{
		public void ancestorAdded(AncestorEvent event)
		{
			prepareShow();
		}

		public void ancestorRemoved(AncestorEvent event)
		{
		}

		public void ancestorMoved(AncestorEvent event)
		{
		}
	});
}

void prepareShow()
{
	mComboBox.addValues(constructValues(mNode));
}

/**
 * Selects the class in the tree, then looks for a relationship whose name equals the typed text
 * and selects it in that class's XML panel. With no match only the class stays selected. Any
 * exception ends the attempt without a message.
 */
void followLink()
{
	try
	{
		String relationName = mComboBox.getText();
		mTree.select(mClass);
		RepositoryTree.ClassNode classNode = mTree.findEntity(mClass.getQualifiedName());
		XMLViewPanel viewPanel = ((XMLView)classNode.getVisualizer()).getPanel();
		for (int i = 0; i < mClass.getRelations().size(); i++)
		{
			Model.Relationship relation = (Model.Relationship)mClass.getRelations().get(i);
			if (relation.getName().equals(relationName))
			{
				viewPanel.mXMLPanel.selectNode(relation);
				return;
			}
		}
	}
	catch (Exception e)
	{
	}
}

/**
 * The match is computed on the calling thread, while the widget updates are queued with
 * invokeLater. The link is visible only for a matching name; otherwise the signal shows the
 * adapter's error description.
 */
void changedValue()
{
	try
	{
		final boolean valid = mComboBox.checkMatch();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				mSignalPanel.showError(!valid, mAdapter.getErrorDescription());
				mLink.setVisible(valid);
				revalidate();
			}
		});
	}
	catch (Exception e)
	{
		// ignored
	}
}

/**
 * Example: for a property node under a MapClass, the loop climbs parents until it reaches the
 * MapClass. Without such an ancestor, or if any lookup or cast throws, the result is an empty
 * array. Names follow the order of getRelations().
 */
String[] constructValues(SimpleNode node)
{
	while ((node != null) && !(node instanceof Model.MapClass))
	{
		node = (SimpleNode)node.getParent();
	}

	if (node != null)
	{
		try
		{
			String className = ((Model.MapClass)node).getClazz();

			RepositoryTree.ClassNode classNode = mTree.findEntity(className);
			XMLViewPanel viewPanel = ((XMLView)classNode.getVisualizer()).getPanel();

			mClass = (Model.ClassDescriptor)viewPanel.getXMLRoot();

			String[] values = new String[mClass.getRelations().size()];

			int i = 0;
			for (Iterator iterator = mClass.getRelations().iterator(); iterator.hasNext();)
			{
				Model.Relationship relation = (Model.Relationship)iterator.next();
				values[i++] = relation.getName();
			}
			return values;
		}
		catch (Throwable x)
		{
			return new String[0];
		}
	}
	else
	{
		return new String[0];
	}
}

public void setup()
{
}

/**
 * Observers attach to the adapter, so they hear the writes made by the document listener.
 */
public void addObserver(Observer observer)
{
	mAdapter.addObserver(observer);
}

public String getToolTipText()
{
	return mAdapter != null ? mAdapter.getToolTipText() : "";
}
}
