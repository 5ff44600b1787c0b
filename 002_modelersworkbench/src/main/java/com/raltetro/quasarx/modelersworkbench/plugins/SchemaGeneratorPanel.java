/*
 * Form for the schema generator's settings, built in two steps: setupWidgets lays out the rows and
 * attaches listeners, then setupValues fills them from the static
 * SchemaGeneratorPlugin.sConfiguration. The database row switches between a combo of template
 * mappers and a template-path field with a file-chooser button, depending on a selector combo.
 * acceptValues copies everything back into that same configuration object and writes it. The
 * getters read the widgets directly and are what the dialog exposes.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.repository.databasemapper.TemplateDatabaseMapper;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogLayoutPanel;
import com.raltetro.quasarx.modelersworkbench.util.JDBCCombo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SchemaGeneratorPanel extends DialogLayoutPanel
implements PluginPanel {

    SchemaGeneratorPlugin mPlugin;
    JTextField mSchema = new JTextField();
    JTextField mOIDName = new JTextField();
    TypeReferenceField mOIDType;
    JTextField mTIDName = new JTextField();
    JDBCCombo mTIDType = new JDBCCombo();
    JComboBox mSelector = new JComboBox(new Object[] { "Database", "Template" });
    JComboBox mDatabase = new JComboBox();
    JCheckBox mArtificialPKs = new JCheckBox();
    JTextField mTemplate = new JTextField();
    Component mChooser;
    JTextField mTablePrefix = new JTextField();
    JTextField mTableSuffix = new JTextField();

    public SchemaGeneratorPanel(SchemaGeneratorPlugin plugin) {
        super(9);

        mPlugin = plugin;
        setupWidgets();
        // Must follow setupWidgets: it fills mOIDType, which setupWidgets creates, and its
        // selector and checkbox changes rely on the listeners added there.
        setupValues();
    }

    /**
     * Returns the field with a "..." button beside it. The button opens a file chooser that starts
     * at the field's current text. On approval, it writes the chosen file's absolute path back
     * into the field; cancelling leaves the text unchanged.
     */
    Component createChooser(final JTextField field) {
        JPanel panel = new JPanel();
        JButton button = new JButton("...");
        
        panel.setLayout(new BorderLayout());

        panel.add(field, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);

        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = 
                    new JFileChooser(field.getText());
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                int returnVal = chooser.showDialog(null, null);
           
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = chooser.getSelectedFile();
                    if (file != null)
                        field.setText(file.getAbsolutePath());
                }
            }
        });        
                
        return panel;
    }
    
    void setupWidgets() {
        mOIDType = new TypeReferenceField(mPlugin.mWorkbench.getRepository());
        
        // Only the selector's listener below ever puts content into this container. setupValues
        // picks a selector index after that listener exists.
        final JPanel container = new JPanel();
        container.setLayout(new BorderLayout());
        
        mChooser = createChooser(mTemplate);

        addLabeledWidget("Schema", mSchema);
        // The selector combo serves as this row's label, and the swapping container is its widget.
        addLabeledWidget(mSelector, container);
        
        addLabeledWidget("TID", mTIDName);
        addLabeledWidget("TID-Type", mTIDType);
        addLabeledWidget("Artificial PK's", mArtificialPKs);
        addLabeledWidget("OID", mOIDName);
        addLabeledWidget("OID-Type", mOIDType);
        addLabeledWidget("Table-Prefix", mTablePrefix);
        addLabeledWidget("Table-Suffix", mTableSuffix);
        
        // switch between the database list and the template file chooser
        mSelector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Index 0 is "Database" and 1 is "Template". Removing a component that is not in
                // the container has no effect in AWT, so both branches work on the first switch.
                if (mSelector.getSelectedIndex() == 0) { 
                    container.remove(mChooser);
                    container.add(mDatabase);
                }
                else {
                    container.remove(mDatabase);
                    container.add(mChooser);
                }
                
                // The container is laid out again, and this panel is invalidated and validated so
                // the row picks up the size of the newly added child.
                container.revalidate();
                invalidate();
                validate();
            }
        });
        
        mArtificialPKs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ev) {
                // Both OID fields are editable only while artificial PKs are ticked.
                mOIDName.setEnabled(artificialPKs());
                mOIDType.setEnabled(artificialPKs());
            }
        });
    }

    public void setupValues() {
        SchemaGeneratorPlugin.Configuration configuration = 
            SchemaGeneratorPlugin.sConfiguration;
        
        mSchema.setText(configuration.mSchema);
        mOIDName.setText(configuration.mOID);
        mOIDType.setText(configuration.mOIDType);
        mTIDName.setText(configuration.mTID);
        mTIDType.setType(configuration.mTIDType);
        mTablePrefix.setText(configuration.mTablePrefix);
        mTableSuffix.setText(configuration.mTableSuffix);
        
        // The combo lists every mapper from TemplateDatabaseMapper. Items are appended to whatever
        // the combo already holds.
        Object[] mappers = TemplateDatabaseMapper.getMappers();

        for (int i = 0; i < mappers.length; i++)
            mDatabase.addItem(mappers[i]);

        String database = SchemaGeneratorPlugin.sConfiguration.mDatabase;
        
        // a value containing ':' or a path separator is treated as a template path
        if (database.indexOf(':') > 0 || database.indexOf(File.separatorChar) >= 0) {
            // For example, "C:\x.tpl" has ':' at index 1 and "/x.tpl" has the separator at index 0
            // on Unix, so both count as templates. A bare name with neither character, or with ':'
            // only at index 0, selects the database list.
            mSelector.setSelectedIndex(1);
            mTemplate.setText(database);
        }
        else {
            mSelector.setSelectedIndex(0);
            // On a non-editable combo, a name not in the mapper list leaves the current selection
            // unchanged.
            mDatabase.setSelectedItem(database);
        }
        
        // toggling first makes the change listener set the OID fields' enabled state
        mArtificialPKs.setSelected(!SchemaGeneratorPlugin.sConfiguration.mArtificialPKs);
        mArtificialPKs.setSelected(SchemaGeneratorPlugin.sConfiguration.mArtificialPKs);
    }

    /**
     * Every field is written into the shared static configuration, so the next setupValues and any
     * other reader of sConfiguration see these values. Errors from write are printed and not
     * rethrown.
     */
    public void acceptValues() throws Exception {
        SchemaGeneratorPlugin.Configuration configuration =
            SchemaGeneratorPlugin.sConfiguration;
            
        configuration.mSchema = mSchema.getText();
        configuration.mOID = mOIDName.getText();
        configuration.mOIDType = mOIDType.getText();
        configuration.mTID = mTIDName.getText();
        // The TID type is stored by name, and setupValues hands that same stored value to setType.
        configuration.mTIDType = mTIDType.getTypeName();
        // Stores either the mapper name or the template path, following the selector; setupValues
        // tells them apart by ':' or a path separator.
        configuration.mDatabase = getDatabase();
        configuration.mArtificialPKs = mArtificialPKs.isSelected();
        configuration.mTablePrefix = mTablePrefix.getText();
        configuration.mTableSuffix = mTableSuffix.getText();
        
        try {
            SchemaGeneratorPlugin.sConfiguration.write();
        }
        catch (Throwable x) {
            x.printStackTrace();
        }
    }

    /**
     * Always returns this fixed name, whatever name may have been set on the component.
     */
    public String getName() {
        return "SchemaGenerator";
    }

    public ExplorerPlugin getPlugin() {
        return mPlugin;
    }
    
    /**
     * An empty schema field gives null instead of "". The other text getters return the text
     * exactly as typed.
     */
    public String getSchema() {
        String schema = mSchema.getText();
        
        if (schema.length() == 0)
            schema = null;
            
        return schema;
    }
    
    public String getTablePrefix() { 
        return mTablePrefix.getText();
    }
        
    public String getTableSuffix() {
        return mTableSuffix.getText();
    }
        
    public boolean artificialPKs() {
        return mArtificialPKs.isSelected();
    }
    
    public String getOIDName() {
        return mOIDName.getText();
    }

    public String getOIDType() {
        return mOIDType.getText();
    }
    
    public String getTIDName() {
        return mTIDName.getText();
    }
    
    /**
     * Gives the combo's numeric type, whereas the configuration keeps its name; see acceptValues.
     */
    public int getTIDType() {
        return mTIDType.getType();    
    }
    
    /**
     * The result follows the selector. Index 0 gives the selected mapper, which may be null if
     * none is selected; otherwise it is the template path text.
     */
    public String getDatabase() {
        if (mSelector.getSelectedIndex() == 0)
            return (String)mDatabase.getSelectedItem();
        else
            return mTemplate.getText();
    }
}
