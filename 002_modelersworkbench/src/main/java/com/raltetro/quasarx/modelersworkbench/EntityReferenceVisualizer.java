package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.gui.PropertyAdapter;
import com.raltetro.quasar.xml.gui.PropertyVisualizer;
import com.raltetro.quasar.xml.gui.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Property editor for a package-qualified entity name, showing a validity signal and a link to the
 * named entity in the tree.
 */
public class EntityReferenceVisualizer extends JPanel implements PropertyVisualizer {
  Repository mRepository;
  RepositoryNode mCurrentPackage;
  PropertyAdapter mAdapter;
  CompletingTextComboBox mComboBox;
  SignalPanel mSignalPanel = new SignalPanel();
  LinkButton mLink = new LinkButton();
  Keywords mArguments;
  RepositoryTree mTree;

  public EntityReferenceVisualizer(final RepositoryTree tree,
				   Repository repository,
				   Node node,
				   Property property)
  {
    super();
    setName(property.getName());
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    mTree = tree;
    add(mSignalPanel);
    add(mLink);

    add(mComboBox = new CompletingTextComboBox(constructValues(repository), null) {
      // When the text names a package, its classes are added as "package.Class" completions so
      // typing can go on past the dot.
      public void handleMatch(String match) {
	try {
	  mRepository.begin();
	  try {
	    // Cleared first so a failed lookup leaves null rather than the previous package.
	    mCurrentPackage = null;
	    mCurrentPackage = mRepository.getPackage(match);
	  } catch (Exception e) {
	  }
	  if (mCurrentPackage != null) {
	    try {
	      Collection classes = mRepository.getClasses(mCurrentPackage);
	      String[] values = new String[classes.size()];
	      int i = 0;
	      for (Iterator iter = classes.iterator(); iter.hasNext(); ) {
		String name = ((RepositoryNode) iter.next()).getName();
		values[i++] = match + "." + name;
	      }
	      mComboBox.addValues(values);
	    } catch (RepositoryException e) {
	      // A failure listing classes is rethrown unchecked with its cause, so it does not fall to
	      // the outer catch that ignores failures.
	      throw new RuntimeException("panic", e);
	    }
	  }
	} catch (RepositoryException re) {
	  // nothing to do
	} finally {
	  // The transaction begun above is always committed, even when lookup fails.
	  try {
	    mRepository.commit();
	  } catch (RepositoryException re) {
	  }
	}
      }
    });

    mArguments = new Keywords("repository", repository);

    mRepository = repository;
    mAdapter = new PropertyAdapter(node, property);
    Object value = "";
    try {
      value = mAdapter.getValue();
    } catch (Exception ex) {
      Main.panic(ex);
    }
    // Setting the text here fires no document listener of this panel yet, since that listener is
    // added below; changedValue is therefore called by hand.
    mComboBox.setText(value != null ? value.toString() : "");
    changedValue();

    mLink.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  followLink();
	}
      });

    mComboBox.mEditor.getDocument().addDocumentListener(new DocumentListener() {
	/**
	 * Gives notification that an attribute or set of attributes changed.
	 *
	 * @param e the document event
	 */
	public void changedUpdate(DocumentEvent e) { }

	/**
	 * Gives notification that there was an insert into the document.  The
	 * range given by the DocumentEvent gives the entire range of text that
	 * was inserted.
	 *
	 * @param e the document event
	 */
	public void insertUpdate(DocumentEvent e)  {
	  try {
	    String text = mComboBox.getText();
	    // Empty text is stored as null, clearing the property.
	    mAdapter.setValue(text.length() > 0 ? text : null);
	    changedValue();
	  } catch (Exception ex) {
	    Main.panic(ex);
	  }
	}

	/**
	 * Gives notification that a portion of the document has been
	 * removed.  The range is given in terms of what the view last
	 * saw (that is, before updating sticky positions).
	 *
	 * @param e the document event
	 */
	public void removeUpdate(DocumentEvent e)  {
	  try {
	    String text = mComboBox.getText();
	    mAdapter.setValue(text.length() > 0 ? text : null);
	    changedValue();
	  } catch (Exception ex) {
	    Main.panic(ex);
	  }
	}
      });

    addAncestorListener(new AncestorListener() {
	/**
	 * Called when the source or one of its ancestors becomes visible either
	 * because of a VetoableChangeListener vetoed change to one of it's
	 * ancestor properties, one of its ancestors were included in the
	 * display or become displayable, because an ancestor was added to a
	 * visible container, or this has just been added to an visible
	 * ancestor.
	 *
	 * @param event  the AncestorEvent that occurred.
	 */
	public void ancestorAdded(AncestorEvent  event) {
	  // Package names are reloaded each time the panel is shown, so packages created meanwhile
	  // become completions.
	  prepareShow();
	}

	/**
	 * Called when this or one of its ancestors becomes invisible either
	 * because an ancestor was removed a VetoableChangeListener vetoed
	 * change to one of it's ancestors properties, or an ancestor was made
	 * invisible.
	 *
	 * @param event  the AncestorEvent that occurred.
	 */
	public void ancestorRemoved(AncestorEvent  event) {}

	/**
	 * Called when the source or one of its ancestors is moved.  This can be
	 * called for a number of reasons but primarily because: a Component in
	 * the hierarchy was moved; the source or one its ancestors was added to
	 * or removed from the component hierarchy; the source or one of its
	 * ancestors opened or closed and intermediate Containers; the source or
	 * one of its ancestors was added to or removed from a visible
	 * Container.
	 *
	 * @param event  the AncestorEvent that occurred.
	 */
	public void ancestorMoved(AncestorEvent  event) {}
      });


  }

  void prepareShow() {
    mComboBox.addValues(constructValues(mRepository));
  }

  /**
   * Lists all package names in one repository transaction, which is closed also on failure; any
   * repository failure becomes an unchecked exception with it as the cause.
   */
  static String[] constructValues(Repository repository) {
    try {
      repository.begin();
      try {
	Collection packages = repository.getPackages();
	String[] values = new String[packages.size()];
	int i = 0;
	for (Iterator iter = packages.iterator(); iter.hasNext(); ) {
	  String name = ((RepositoryNode) iter.next()).getName();
	  values[i++] = name;
	}
	return values;
      } finally {
	repository.commit();
      }
    } catch (RepositoryException e) {
      throw new RuntimeException("huh", e);
    }
  }

  void followLink() {
    try {
      mTree.selectEntity(mComboBox.getText());
    } catch (Exception e) {
    }
  }

  void changedValue() {
    try {
      if (mLink.isShowing()) {
      }
      // Validity is computed now, but the display is updated later on the event thread, because
      // this is called from document listeners.
      final boolean valid = mAdapter.isValid(mArguments);
      SwingUtilities.invokeLater(new Runnable() {
	  public void run() {
	    mSignalPanel.showError(!valid, mAdapter.getErrorDescription());
	    mLink.setVisible(valid);
	    revalidate();
	  }
	});
    } catch (Exception ex) {
    }
  }

  public PropertyAdapter getAdapter() {
    return mAdapter;
  }

  public void setup() {}

  public void addObserver(Observer observer) {
    mAdapter.addObserver(observer);
  }

  public String getToolTipText() {
    return mAdapter != null ? mAdapter.getToolTipText() : "";
  }
}
