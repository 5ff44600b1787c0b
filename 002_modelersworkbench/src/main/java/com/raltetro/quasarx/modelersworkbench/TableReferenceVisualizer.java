/*
 * Edits a property whose value names a table, shown as a horizontal row of an error signal, a link
 * button and a completing combo box. The box's suggestions are the table names of the nearest
 * enclosing Model.Pool, found by climbing parents from the node, and they are added again each
 * time an ancestor is added. Every insert or remove in the editor writes the text through the
 * PropertyAdapter and re-validates, and the signal and link are updated on the event thread. The
 * link looks the text up among the pool's tables and selects the match in the XML panel.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Model;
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

public class TableReferenceVisualizer extends JPanel implements PropertyVisualizer {

    SimpleNode mNode;
    
    RepositoryNode mCurrentPackage;

    PropertyAdapter mAdapter;

    SignalPanel mSignalPanel = new SignalPanel();
    
    LinkButton mLink = new LinkButton();

    CompletingTextComboBox mComboBox;
    
    Keywords mArguments;

    XMLPanel mXMLPanel;
    
    /**
     * Set only by constructValues when an enclosing pool with tables exists, and read by
     * followLink; otherwise it stays null.
     */
    Model.Pool mPool;

    public TableReferenceVisualizer(XMLPanel container, SimpleNode node, Property property) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        mXMLPanel = container;
        add(mSignalPanel);
        add(mLink);
        mNode = node;
        // constructValues runs before mAdapter exists and also fills mPool as a side effect.
        add(mComboBox =
            new CompletingTextComboBox(constructValues(node), null));
        mAdapter = new PropertyAdapter(node, property);
        mArguments = new Keywords("repository", "repository");
        Object value = "";
        try {
            value = mAdapter.getValue();
        } catch (Exception e) {
            Main.panic(e);
        }
        // The stored value is loaded with the editor in silent mode, and changedValue is then
        // called once so the first view shows the current validity.
        mComboBox.mEditor.setSilent(true);
        mComboBox.setText(value != null ? value.toString() : "");
        mComboBox.mEditor.setSilent(false);
        changedValue();

        mLink.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                followLink();
            }
        });

        mComboBox.mEditor.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
            }

            public void insertUpdate(DocumentEvent e) {
                try {
                    String text = mComboBox.getText();
                    // Empty text is stored as null rather than as an empty string.
                    mAdapter.setValue(text.length() > 0 ? text : null);
                    changedValue();
                } catch (Exception e2) {
                    Main.panic(e2);
                }
            }

            public void removeUpdate(DocumentEvent e) {
                try {
                    String text = mComboBox.getText();
                    mAdapter.setValue(text.length() > 0 ? text : null);
                    changedValue();
                } catch (Exception e2) {
                    Main.panic(e2);
                }
            }
        });
        // Re-reading the table names whenever an ancestor is added picks up tables created after
        // construction.
        addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent evt) {
                prepareShow();
            }

            public void ancestorRemoved(AncestorEvent evt) {
            }

            public void ancestorMoved(AncestorEvent evt) {
            }
        });
    }

    void prepareShow() {
        mComboBox.addValues(constructValues(mNode));
    }

    /**
     * Only children that are Model.TableDescriptor are compared, by exact qualified name, and the
     * first match is selected; any exception, including one from a null mPool, is swallowed, so
     * the click then does nothing.
     */
    void followLink() {
        String tableName;
        try {
            tableName = mComboBox.getText();

            for (Iterator iter = mPool.getTables().getChildren().iterator(); iter.hasNext();) {
                Object table = iter.next();
                if (table instanceof Model.TableDescriptor) {
                    Model.TableDescriptor t = (Model.TableDescriptor)table;
                    if (t.getQualifiedName().equals(tableName)) {
                        mXMLPanel.selectNode(t);
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    void changedValue() {
        try {
            // Validity is computed on the calling thread, and only the widget updates are
            // deferred. If it is valid, no error is shown and the link is visible; if not, the
            // adapter's error description is shown and the link is hidden.
            final boolean valid = mAdapter.isValid(mArguments);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    mSignalPanel.showError(!valid, mAdapter.getErrorDescription());
                    mLink.setVisible(valid);
                    revalidate();
                }
            });
        } catch (Exception e) {
        }
    }

    String[] constructValues(SimpleNode node) {
        // Stops at the first Model.Pool, or at null once the parent chain runs out.
        while (node != null && ! (node instanceof Model.Pool)) {
            node = (SimpleNode) node.getParent();
        }

        if (node != null && ((Model.Pool) node).getTables() != null) {
            mPool = (Model.Pool) node;
            // Only the tables among the children of the pool's tables (not its sql entries).
            return (String[]) mPool.getTables().getTables().keySet().toArray(new String[0]);
        } else {
            // With no enclosing pool or no tables, the box gets no suggestions instead of failing.
            return new String[] {
            };
        }
    }

    public void setup() {
    }

    public void addObserver(java.util.Observer observer) {
        mAdapter.addObserver(observer);
    }

    public String getToolTipText() {
        return mAdapter != null ? mAdapter.getToolTipText() : "";
    }
}
