/*
 * Edits a property whose value names a type, shown as a row of an error signal, a link button and
 * a completing combo box. The box starts with the repository's package names. When it reports a
 * match that names a package, that package's types are added as "package.type" entries. Every
 * repository read is wrapped in begin and commit. Edits go through the PropertyAdapter and are
 * validated with a keyword that carries the repository, and the link asks the repository tree to
 * select the typed type.
 */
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

public class TypeReferenceVisualizer extends JPanel implements PropertyVisualizer {

    Repository mRepository;
    
    RepositoryNode mCurrentPackage;

    PropertyAdapter mAdapter;

    CompletingTextComboBox mComboBox;

    SignalPanel mSignalPanel = new SignalPanel();

    LinkButton mLink = new LinkButton();
    
    Keywords mArguments;

    RepositoryTree mTree;

    public TypeReferenceVisualizer(RepositoryTree tree, Repository repository, Node node, Property property) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        mTree = tree;
        add(mSignalPanel);
        add(mLink);
        // constructValues gets the constructor's repository argument because mRepository is
        // assigned only further down; handleMatch reads mRepository, so it relies on that
        // assignment before the first match.
        add(mComboBox =
            new CompletingTextComboBox(constructValues(repository), null) {

                public void handleMatch(String match) {

                    try {
                        mRepository.begin();
                        try {
                            // Cleared first, so a failed lookup, whose exception is swallowed,
                            // returns early instead of listing the previous package's types.
                            mCurrentPackage = null;
                            mCurrentPackage = mRepository.getPackage(match);
                        } catch (Exception e1) {
                        }

                        // Returning here still runs the finally block, so the transaction is
                        // committed.
                        if (mCurrentPackage == null) {
                            return;
                        }

                        try {
                            Collection types = mRepository.getTypes(mCurrentPackage);
                            String values[] = new String[types.size()];
                            int i = 0;
                            for (Iterator iter = types.iterator(); iter.hasNext();) {
                                String name = ((RepositoryNode)iter.next()).getName();
                                // For example, match "a.b" and type "T" give the entry "a.b.T".
                                values[i++] = match + "." + name;

                            }
                            mComboBox.addValues(values);
                        } catch (RepositoryException e) {
                            // The wrapping RuntimeException is not caught by the outer
                            // RepositoryException handler, so it propagates to the caller; the
                            // commit still runs first.
                            throw new RuntimeException("panic", e);
                        }
                    } catch (RepositoryException e) {
                    } finally {
                        try {
                            // A failing commit is ignored.
                            mRepository.commit();
                        } catch (RepositoryException e) {
                        }
                    }
                }
        });
        mRepository = repository;
        mAdapter = new PropertyAdapter(node, property);
        // Unlike the keyword value in the table visualizer, the "repository" keyword here holds
        // the Repository object itself, for isValid.
        mArguments = new Keywords("repository", repository);
        Object value = "";
        try {
            value = mAdapter.getValue();
        } catch (Exception e) {
            Main.panic(e);
        }
        // This runs before the document listener is attached, so loading the stored value does not
        // write it back through the adapter.
        mComboBox.setText(value != null ? value.toString() : "");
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
        // Re-reading the package names whenever an ancestor is added picks up packages created
        // after construction.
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
        mComboBox.addValues(constructValues(mRepository));
    }

    /**
     * The names come back in the collection's iteration order, and the finally block closes the
     * transaction even when the read fails.
     */
    static String[] constructValues(Repository repository) {
        try {
            repository.begin();
            try {
                Collection packages = repository.getPackages();
                String values[] = new String[packages.size()];
                int i = 0;
                for (Iterator iter = packages.iterator(); iter.hasNext();) {
                    String name = ((RepositoryNode)iter.next()).getName();
                    values[i++] = name;
                }
                return values;
            } finally {
                repository.commit();
            }
        } catch (RepositoryException e) {
            // Repository failures here are turned into an unchecked exception with them as the
            // cause; the transaction is closed all the same.
            throw new RuntimeException("huh", e);
        }
    }

    void followLink() {
        try {
            // The raw text is passed as is; if selectType throws, the exception is swallowed and
            // nothing is selected.
            mTree.selectType(mComboBox.getText());
        } catch (Exception e) {

        }
    }

    void changedValue() {
        try {
            // If valid, the error is cleared and the link is shown; if invalid, the adapter's
            // error description is shown and the link is hidden. Only the widget updates run later
            // on the event thread.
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

    public void setup() {
    }

    public void addObserver(java.util.Observer observer) {
        mAdapter.addObserver(observer);
    }

    public String getToolTipText() {
        // Returns an empty string until the adapter has been created.
        return mAdapter != null ? mAdapter.getToolTipText() : "";
    }
}
