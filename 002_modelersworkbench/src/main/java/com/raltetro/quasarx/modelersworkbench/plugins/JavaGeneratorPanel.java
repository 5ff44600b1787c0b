/*
 * Edits the Java generator settings held in the shared JavaPlugin.sConfiguration through a form
 * grouped into class, interface, subclass and nested subclass-interface sections. The constructor
 * builds the form, attaches change listeners that enable or hide dependent fields, and then loads
 * the widgets with setupValues. acceptValues first checks that the checked outputs would not get
 * the same qualified type name, then copies every widget back into the configuration and writes
 * it. Values flow from configuration to widgets on construction and from widgets to configuration
 * on accept, and nothing is stored when validation throws.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.repository.util.JavaGenerator;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogLayoutPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JavaGeneratorPanel extends DialogLayoutPanel implements PluginPanel
{
	/**
	 * Builds a nested section with its own row count and a titled border; the section fields below
	 * use it in their initializers, which run before the constructor body.
	 */
	DialogLayoutPanel createTitledPanel(String t, int rows)
	{
		DialogLayoutPanel p = new DialogLayoutPanel(rows);
		p.setBorder(new TitledBorder(t));
		return p;
	}

	JavaPlugin mPlugin;
	JPanel mPanel = new JPanel();
	JButton mChooseFile = new JButton("...");
	JTextField mDirectory = new JTextField();
	JCheckBox mPrivateSlots = new JCheckBox();
	JCheckBox mExportRelations = new JCheckBox();
	JTextArea mClassImport = new JTextArea();
	JTextField mClassPackage = new JTextField();
	JTextField mClassPrefix = new JTextField();
	JTextField mClassSuffix = new JTextField();
	JTextArea mClassException = new JTextArea();
	JTextArea mClassRelation = new JTextArea();
	JTextArea mSetterTemplate = new JTextArea();
	JTextArea mGetterTemplate = new JTextArea();
	
	DialogLayoutPanel mInterfacePanel = createTitledPanel("Interface", 7);
	JCheckBox mGenerateInterface = new JCheckBox();
	JTextArea mInterfaceImport = new JTextArea();
	JTextField mInterfacePackage = new JTextField();
	JTextField mInterfacePrefix = new JTextField();
	JTextField mInterfaceSuffix = new JTextField();
	JTextArea mInterfaceException = new JTextArea();
	JTextArea mInterfaceRelation = new JTextArea();
	
	DialogLayoutPanel mSubclassPanel = createTitledPanel("Subclass", 5);
	JCheckBox mGenerateSubclass = new JCheckBox();
	JTextField mSubclassPackage = new JTextField();
	JTextField mSubclassPrefix = new JTextField();
	JTextField mSubclassSuffix = new JTextField();

	DialogLayoutPanel mSubclassInterfacePanel = createTitledPanel("Interface", 4);
	JCheckBox mGenerateSubclassInterface = new JCheckBox();
	JTextField mSubclassInterfacePackage = new JTextField();
	JTextField mSubclassInterfacePrefix = new JTextField();
	JTextField mSubclassInterfaceSuffix = new JTextField();

	boolean mOK = false;
	
	public JavaGeneratorPanel(JavaPlugin java)
	{
		super(23);
		mPlugin = java;
		addLabeledWidget("Directory", createChooser(mDirectory));
		addLabeledWidget("Private variables", mPrivateSlots);
		addLabeledWidget("Public relations", mExportRelations);
		addLabeledWidget("Package", mClassPackage);
		addLabeledWidget("Prefix", mClassPrefix);
		addLabeledWidget("Suffix", mClassSuffix);
		addLabeledWidget("Import", mClassImport);
		addLabeledWidget("Relation", mClassRelation);
		addLabeledWidget("Exception", mClassException);
		addLabeledWidget("Getter", mGetterTemplate);
		addLabeledWidget("Setter", mSetterTemplate);
		
		// The subclass-interface section is placed inside the subclass section, so the subclass
		// listener can hide it as one unit.
		addWidget(mInterfacePanel);
		mInterfacePanel.addLabeledWidget("Generate", mGenerateInterface);
		mInterfacePanel.addLabeledWidget("Package", mInterfacePackage);
		mInterfacePanel.addLabeledWidget("Prefix", mInterfacePrefix);
		mInterfacePanel.addLabeledWidget("Suffix", mInterfaceSuffix);
		mInterfacePanel.addLabeledWidget("Import", mInterfaceImport);
		mInterfacePanel.addLabeledWidget("Relation", mInterfaceRelation);
		mInterfacePanel.addLabeledWidget("Exception", mInterfaceException);

		addWidget(mSubclassPanel);
		mSubclassPanel.addLabeledWidget("Generate", mGenerateSubclass);
		mSubclassPanel.addLabeledWidget("Package", mSubclassPackage);
		mSubclassPanel.addLabeledWidget("Prefix", mSubclassPrefix);
		mSubclassPanel.addLabeledWidget("Suffix", mSubclassSuffix);
		
		mSubclassPanel.addWidget(mSubclassInterfacePanel);
		mSubclassInterfacePanel.addLabeledWidget("Generate", mGenerateSubclassInterface);
		mSubclassInterfacePanel.addLabeledWidget("Package", mSubclassInterfacePackage);
		mSubclassInterfacePanel.addLabeledWidget("Prefix", mSubclassInterfacePrefix);
		mSubclassInterfacePanel.addLabeledWidget("Suffix", mSubclassInterfaceSuffix);
		// Prefix and suffix start disabled; setupValues toggles each Generate box, so the listeners
		// set the enabled states from the values.
		mInterfacePrefix.setEnabled(false);
		mInterfaceSuffix.setEnabled(false);
		// All six interface fields follow the Generate box; validateValues and acceptValues read
		// the box itself, not these enabled states.
		mGenerateInterface.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				mInterfacePackage.setEnabled(mGenerateInterface.isSelected());
				mInterfacePrefix.setEnabled(mGenerateInterface.isSelected());
				mInterfaceSuffix.setEnabled(mGenerateInterface.isSelected());
				mInterfaceImport.setEnabled(mGenerateInterface.isSelected());
				mInterfaceRelation.setEnabled(mGenerateInterface.isSelected());
				mInterfaceException.setEnabled(mGenerateInterface.isSelected());
			}
		});
		mSubclassPrefix.setEnabled(false);
		mSubclassSuffix.setEnabled(false);
		// Besides enabling its own fields, unchecking hides the whole subclass-interface section
		// and disables its box; revalidate and repaint make the layout give up or take back that
		// section's space at once.
		mGenerateSubclass.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				boolean selected = mGenerateSubclass.isSelected();
				mSubclassPackage.setEnabled(selected);
				mSubclassPrefix.setEnabled(selected);
				mSubclassSuffix.setEnabled(selected);
				mSubclassInterfacePanel.setVisible(selected);
				revalidate();
				repaint();
				mGenerateSubclassInterface.setEnabled(selected);
			}
		});
		mSubclassInterfacePrefix.setEnabled(false);
		mSubclassInterfaceSuffix.setEnabled(false);
		// Only the three subclass-interface fields follow this box; the box's own enabled state
		// comes from the subclass listener above.
		mGenerateSubclassInterface.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				mSubclassInterfacePackage.setEnabled(mGenerateSubclassInterface.isSelected());
				mSubclassInterfacePrefix.setEnabled(mGenerateSubclassInterface.isSelected());
				mSubclassInterfaceSuffix.setEnabled(mGenerateSubclassInterface.isSelected());
			}
		});
		// Runs last, after every listener is attached; if it ran earlier, its toggles would fire
		// into no listener and the fields would keep the enabled states set above.
		setupValues();
	}

	/**
	 * Puts the field beside a "..." button that opens a directory-only chooser starting at the
	 * field's current text; only an approved, non-null choice replaces the text, as an absolute
	 * path, so cancelling leaves the field as it was.
	 */
	Component createChooser(JTextField field)
	{
		JPanel p = new JPanel();
		JButton button = new JButton("...");
		
		p.setLayout(new BorderLayout());
		p.add(field, BorderLayout.CENTER);
		p.add(button, BorderLayout.EAST);
		button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					JFileChooser fc = new JFileChooser(field.getText());

					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int returnVal = fc.showDialog(null, null);
					if (returnVal == JFileChooser.APPROVE_OPTION)
					{
						File f = fc.getSelectedFile();
						if (f != null)
						{
							field.setText(f.getAbsolutePath());
						}
					}
					
				}
			});
		return p;
	}
	
	public String getName()
	{
		return mPlugin.getName();
	}
	
	/**
	 * Copies the shared configuration into the widgets; calling it again replaces any unsaved
	 * edits with the stored values.
	 */
	public void setupValues()
	{
		JavaPlugin.Configuration c = JavaPlugin.sConfiguration;
		
		mDirectory.setText(c.getPath());
		mPrivateSlots.setSelected(c.mPrivateSlots);
		mExportRelations.setSelected(c.mExportRelations);
		mClassPackage.setText(c.mClassPackage);
		mClassPrefix.setText(c.mClassPrefix);
		mClassSuffix.setText(c.mClassSuffix);
		mClassImport.setText(c.mClassImport);
		mClassException.setText(c.mClassException);
		mClassRelation.setText(c.mClassRelation);
		mSetterTemplate.setText(c.mSetterTemplate);
		mGetterTemplate.setText(c.mGetterTemplate);
		
		// Selecting the opposite value first makes the second call a real change, so the box fires
		// its ChangeEvent even when the stored value equals the box's current state.
		mGenerateInterface.setSelected(!c.mGenerateInterface);
		mGenerateInterface.setSelected(c.mGenerateInterface);
		mInterfacePackage.setText(c.mInterfacePackage);
		mInterfacePrefix.setText(c.mInterfacePrefix);
		mInterfaceSuffix.setText(c.mInterfaceSuffix);
		mInterfaceImport.setText(c.mInterfaceImport);
		mInterfaceRelation.setText(c.mInterfaceRelation);
		mInterfaceException.setText(c.mInterfaceException);
		
		// The subclass box goes first; its listener shows or hides the subclass-interface section
		// and enables its box, and the toggle below then sets that section's fields.
		mGenerateSubclass.setSelected(!c.mGenerateSubclass);
		mGenerateSubclass.setSelected(c.mGenerateSubclass);
		mSubclassPackage.setText(c.mSubclassPackage);
		mSubclassPrefix.setText(c.mSubclassPrefix);
		mSubclassSuffix.setText(c.mSubclassSuffix);

		mGenerateSubclassInterface.setSelected(!c.mGenerateSubclassInterface);
		mGenerateSubclassInterface.setSelected(c.mGenerateSubclassInterface);
		mSubclassInterfacePackage.setText(c.mSubclassInterfacePackage);
		mSubclassInterfacePrefix.setText(c.mSubclassInterfacePrefix);
		mSubclassInterfaceSuffix.setText(c.mSubclassInterfaceSuffix);
	}
	
	/**
	 * names holds pairs: a qualified name at each even index and its kind at the next odd index,
	 * so the loop steps by two and compares names only. A repeat throws before anything is added,
	 * e.g. class "p._" then interface "p._" gives "interface conflicts with class name".
	 */
	void addName(ArrayList names, String name, String what) throws Exception
	{
		for (int i=0; i<names.size(); i+=2)
		{
			if (names.get(i).equals(name))
				throw new Exception(what + " conflicts with " + names.get(i+1) + " name");
		}
		names.add(name);
		names.add(what);
	}
	
	/**
	 * Each checked output's name is the package from JavaGenerator.getPackage, a dot, then prefix,
	 * name and suffix. Example: with the interface box checked, equal package fields and empty
	 * prefixes and suffixes, class and interface give the same string and addName throws.
	 * Unchecked outputs are left out, so their fields may match freely.
	 */
	void validateValues(String pkg, String name) throws Exception
	{
		ArrayList names = new ArrayList();
		
		addName(names,
				JavaGenerator.getPackage(pkg, mClassPackage.getText()) + "." + mClassPrefix.getText() + name + mClassSuffix.getText(),
				"class");
		if (mGenerateInterface.isSelected())
			addName(names,
					JavaGenerator.getPackage(pkg, mInterfacePackage.getText()) + "." + mInterfacePrefix.getText() + name + mInterfaceSuffix.getText(),
					"interface");
		if (mGenerateSubclass.isSelected())
			addName(names,
					JavaGenerator.getPackage(pkg, mSubclassPackage.getText()) + "." + mSubclassPrefix.getText() + name + mSubclassSuffix.getText(),
					"subclass");
		// Like acceptValues, a subclass interface counts only under a checked subclass box.
		if (mGenerateSubclass.isSelected() && mGenerateSubclassInterface.isSelected())
			addName(names,
					JavaGenerator.getPackage(pkg, mSubclassInterfacePackage.getText()) + "." + mSubclassInterfacePrefix.getText() + name + mSubclassInterfaceSuffix.getText(),
					"subclass interface");
	}
	
	public void acceptValues() throws Exception
	{
		// Runs before any assignment, so a name clash leaves the configuration untouched and the
		// exception reaches the caller. The package and name passed are the same for every output,
		// so only the package fields, prefixes and suffixes decide whether names clash.
		validateValues("a.b.c.d.e.f.g.h.i", "_");

		JavaPlugin.Configuration c = JavaPlugin.sConfiguration;
		
		c.setPath(mDirectory.getText());
		c.mPrivateSlots = mPrivateSlots.isSelected();
		c.mExportRelations = mExportRelations.isSelected();
		c.mClassPackage = mClassPackage.getText();
		c.mClassPrefix = mClassPrefix.getText();
		c.mClassSuffix = mClassSuffix.getText();
		c.mClassImport = mClassImport.getText();
		c.mClassRelation = mClassRelation.getText();
		c.mClassException = mClassException.getText();
		c.mGetterTemplate = mGetterTemplate.getText();
		c.mSetterTemplate = mSetterTemplate.getText();
		
		c.mGenerateInterface = mGenerateInterface.isSelected();
		c.mInterfacePackage = mInterfacePackage.getText();
		c.mInterfacePrefix = mInterfacePrefix.getText();
		c.mInterfaceSuffix = mInterfaceSuffix.getText();
		c.mInterfaceImport = mInterfaceImport.getText();
		c.mInterfaceException = mInterfaceException.getText();
		c.mInterfaceRelation = mInterfaceRelation.getText();
		
		c.mGenerateSubclass = mGenerateSubclass.isSelected();
		c.mSubclassPackage = mSubclassPackage.getText();
		c.mSubclassPrefix = mSubclassPrefix.getText();
		c.mSubclassSuffix = mSubclassSuffix.getText();

		// Stored as false whenever the subclass box is unchecked, matching what validateValues
		// checked, even if the hidden subclass-interface box stays ticked.
		c.mGenerateSubclassInterface = mGenerateSubclass.isSelected() && mGenerateSubclassInterface.isSelected();
		c.mSubclassInterfacePackage = mSubclassInterfacePackage.getText();
		c.mSubclassInterfacePrefix = mSubclassInterfacePrefix.getText();
		c.mSubclassInterfaceSuffix = mSubclassInterfaceSuffix.getText();


		// Write failures are printed and swallowed, so the edits stay in the shared configuration
		// and acceptValues returns normally; only validation errors are thrown.
		try
		{
			c.write();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	public String getDirectory()
	{
		return mDirectory.getText();
	}
	
	public ExplorerPlugin getPlugin()
	{
		return mPlugin;
	}
}
