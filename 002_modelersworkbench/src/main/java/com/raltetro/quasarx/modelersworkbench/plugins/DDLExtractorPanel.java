/*
 * Form for DDL extraction settings: the target (a mapper chosen from a combo box, or a template
 * file), whether tables are created, connection fields, and a create-table template. setupValues
 * fills the widgets from the shared static DDLExtractorPlugin.sConfiguration, taking connection
 * values from the pool when one is given. acceptValues writes the widget values back, persists
 * them with config.write and shows any write error through the workbench. The getters read the
 * widgets directly.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.repository.databasemapper.TemplateDatabaseMapper;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogLayoutPanel;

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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DDLExtractorPanel extends DialogLayoutPanel implements PluginPanel
{
    DDLExtractorPlugin mPlugin;
    Model.Pool mPool;
    /**
     * Enabled only while mCreate is ticked.
     */
    JTextField mDriver, mURL, mUser, mPassword;

    JTextArea mCreateTable;
    JCheckBox mCreate;
    /**
     * mSelector index 0 means "Database" (read from mDatabase) and index 1 means "Template" (read
     * from mTemplate).
     */
    JComboBox mDatabase, mSelector;
    /**
     * Wraps mTemplate with a browse button.
     */
    Component mChooser;
    JTextField mTemplate;

    public DDLExtractorPanel(DDLExtractorPlugin plugin) {
        // Without a pool, connection values come from the saved configuration.
        this(plugin, null);
    }

    public DDLExtractorPanel(DDLExtractorPlugin plugin, Model.Pool pool) {
        super(7);
        mDriver = new JTextField();
        mURL = new JTextField();
        mUser = new JTextField();
        mPassword = new JTextField();
        mCreateTable = new JTextArea();
        mCreate = new JCheckBox();
        mDatabase = new JComboBox();
        mSelector = new JComboBox(new Object[] {"Database", "Template"});
        mTemplate = new JTextField();
        mPlugin = plugin;
        mPool = pool;
        // Content must come first, because setupValues selects an mSelector entry and the listener
        // installed here then puts the matching widget into the container.
        setupContent();
        setupValues();
    }

    Component createChooser(final JTextField field) {

        JPanel panel = new JPanel();
        JButton button = new JButton("...");

        panel.setLayout(new BorderLayout());
        panel.add(field, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);

        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                JFileChooser chooser = 
                    new JFileChooser(field.getText());
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                int returnVal = chooser.showDialog(null, null);
                if (returnVal == JFileChooser.APPROVE_OPTION)
                {
                    File file = chooser.getSelectedFile();
                    if (file != null)
                    {
                        field.setText(file.getAbsolutePath());

                    }
                }

            }
        });

        return panel;
    }

    void setupContent()
    {
        // Holds either mDatabase or mChooser and stays empty until the selector's listener first
        // fires.
        final JPanel container = new JPanel();
        container.setLayout(new BorderLayout());

        mChooser = createChooser(mTemplate);

        addLabeledWidget(mSelector, container);
        mSelector.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Removing a component that is not in the container does nothing, so each branch
                // works whichever widget is showing.
                if (mSelector.getSelectedIndex() == 0)
                {
                    container.remove(mChooser);
                    container.add(mDatabase);
                } else
                {
                    container.remove(mDatabase);
                    container.add(mChooser);
                }
                // Lays out both the container and this panel again so the swapped widget is sized.
                container.revalidate();
                invalidate();
                validate();
            }
        });
        addLabeledWidget("Create", mCreate);
        mCreate.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // The connection fields follow the checkbox state.
                mDriver.setEnabled(mCreate.isSelected());
                mURL.setEnabled(mCreate.isSelected());
                mUser.setEnabled(mCreate.isSelected());
                mPassword.setEnabled(mCreate.isSelected());
            }
        });
        addLabeledWidget("Driver", mDriver);
        addLabeledWidget("URL", mURL);
        addLabeledWidget("User", mUser);
        addLabeledWidget("Password", mPassword);
        addLabeledWidget("Create Table", mCreateTable);
    }

    public String getName()
    {
        return "DDL Extractor";
    }

    public ExplorerPlugin getPlugin()
    {
        return mPlugin;
    }

    public void setupValues()
    {
        Object mappers[] = TemplateDatabaseMapper.getMappers();
        // Adds one combo entry per mapper, in the order returned.
        for (int i = 0; i < mappers.length; i++)
            mDatabase.addItem(mappers[i]);

        DDLExtractorPlugin.Configuration config = DDLExtractorPlugin.sConfiguration;
        String value = config.mDatabase;
        // A value with a colon after its first character or a path separator is taken as a
        // template file path; anything else is taken as a mapper name for the combo box.
        if (value.indexOf(':') > 0 || value.indexOf(File.separatorChar) >= 0)
        {
            mSelector.setSelectedIndex(1);
            // For example, a value such as "dir/ddl.txt" on a '/' system selects Template and goes
            // into the path field.
            mTemplate.setText(value);
        } else
        {
            mSelector.setSelectedIndex(0);
            // With a non-editable combo, a name not in the list leaves the selection unchanged.
            mDatabase.setSelectedItem(value);
        }
        // A pool's own connection values take precedence over the saved ones.
        mURL.setText(mPool != null ? mPool.getURL() : config.url);
        mDriver.setText(mPool != null ? mPool.getDriver() : config.driver);
        mUser.setText(mPool != null ? mPool.getUser() : config.user);
        mPassword.setText(mPool != null ? mPool.getPassword() : config.password);
        mCreateTable.setText(config.mCreateTable);
        // toggling first makes sure the change listener updates the enabled state
        mCreate.setSelected(!config.create);
        mCreate.setSelected(config.create);
    }

    public void acceptValues()
        throws Exception
    {
        DDLExtractorPlugin.Configuration config = DDLExtractorPlugin.sConfiguration;
        // Takes either the mapper name or the template path, depending on the selector.
        config.mDatabase = getDatabase();
        config.mCreateTable = getCreateTableTemplate();
        config.create = createTables();
        // With a pool, the connection settings belong to the pool, and the saved ones are left as
        // they were.
        if (mPool == null)
        {
            config.driver = getDriver();
            config.url = getUrl();
            config.user = getUser();
            config.password = getPassword();
        }
        try
        {
            config.write();
        }
        catch (Throwable e)
        {
            // Write errors are shown rather than thrown, so acceptValues still returns normally.
            mPlugin.mWorkbench.showError(e);
        }
    }

    public String getCreateTableTemplate()
    {
        return mCreateTable.getText();
    }

    public boolean createTables()
    {
        return mCreate.isSelected();
    }

    public String getDatabase()
    {
        // Returns the selected mapper at index 0, which is null if none is selected, and otherwise
        // the template path text.
        if (mSelector.getSelectedIndex() == 0)
            return (String)mDatabase.getSelectedItem();
        else
            return mTemplate.getText();
    }

    public String getDriver()
    {
        return mDriver.getText();
    }

    public String getUrl()
    {
        return mURL.getText();
    }

    public String getUser()
    {
        return mUser.getText();
    }

    public String getPassword()
    {
        return mPassword.getText();
    }
}
