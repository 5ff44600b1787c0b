/*
 * Modal login dialog that asks for a repository: either a file repository, given by a root
 * directory, or a database, given by user, password, database and driver. A combobox swaps between
 * the two forms inside a holder panel, and the title, button texts and the database form's labels
 * come from localized strings. Ok and Cancel both route to this object's actionPerformed, which
 * records the choice and disposes the dialog; callers show it, then read cancelled() and the
 * getters.
 */
package com.raltetro.quasarx.modelersworkbench.dialogs;

import com.raltetro.quasar.util.LocalizedStrings;
import com.raltetro.quasarx.modelersworkbench.ExplorerConfiguration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog extends JDialog implements ActionListener{

	public LoginDialog(ExplorerConfiguration.Configuration configuration) {
      mConfiguration = configuration;
	  mRepositoryType = new JComboBox<>(new String[]{"File","Database"});
	  // Switching the type swaps the visible form: index 0 (File) gives the root-directory form,
	  // any other index the database form.
	  mRepositoryType.addActionListener(new ActionListener() {
		  @Override
		public void actionPerformed(ActionEvent event) {			
			if (mRepositoryType.getSelectedIndex() == 0)
				visualize(mFilePanel);
			else
				visualize(mDBPanel);		  	
		}});
	  // The root field and the three comboboxes are filled from the stored login configuration
	  // before initialize lays them out.
	  repositoryRootField.setText(mConfiguration.mLogin.getRootPath());
      mDatabase = new JComboBox<>(configuration.mLogin.mDatabase.getItems());
      // Editable so values not in the stored lists can be typed; the getters read the editor text,
      // not the selected item.
      mDatabase.setEditable(true);
      mUser = new JComboBox<>(configuration.mLogin.mUser.getItems());
      mUser.setEditable(true);
      mDriver =  new JComboBox<>(configuration.mLogin.mDriver.getItems());
      mDriver.setEditable(true);

      initialize();
	}

	/**
	 * True unless Ok was pressed, including when the window is closed by its frame.
	 */
	public boolean cancelled() {
		return !exitWithOK;
	}

	public String getWindowTitle(Locale locale) {
		return  LOGIN_DIALOG_STRINGS.getString("TITLE",locale);
	}

	public String getRootPath() {
		return repositoryRootField.getText();
	}

	/**
	 * Overrides Component.getName to return the user name typed or chosen in the user combobox.
	 */
	public String  getName() {
		return ((JTextField)mUser.getEditor().getEditorComponent()).getText();
	}

	public String  getPassword() {
		return passwordField.getText();
	}

	public String getDBName() {
		return ((JTextField)mDatabase.getEditor().getEditorComponent()).getText();
	}

	public String getDriverName() {
		return ((JTextField)mDriver.getEditor().getEditorComponent()).getText();
	}

	/**
	 * Activate the account selecter and awaiting user's decision
	 * for username and password.
	  */
	@Override
	public void show()  {
		// Made modal here, so super.show() blocks until the dialog is closed.
		setModal(true);
		getRootPane().setDefaultButton(okButton);
		// Centering uses the size set by pack in initialize.
		centerOnScreen(this);
		if (getName().length() > 0)
			passwordField.transferFocus();
		super.show();
	}

	protected void initialize(){
		mMainPanel.setLayout(mainLayout);

		setTitle(getWindowTitle(Locale.getDefault()));

		initLabel(mRepositoryLabel,"REPOSITORY");
		initLabel(nameLabel,  "NAME");
		initLabel(passwordLabel, "PASSWORD");
		initLabel(dbLabel, "DATABASE");
		initLabel(driverLabel, "DRIVER");

		initButton(okButton,   "OK");
		initButton(cancelButton, "CANCEL");
		cancelButton.setDefaultCapable(false);

		// Add to content pane
		getContentPane().add(mMainPanel, BorderLayout.CENTER);

		// One constraints object is reused for every component; putAt overwrites gridx and gridy
		// each time, so the 2 and 3 given here never take effect, and GridBagLayout copies the
		// constraints so later edits do not move placed components.
		GridBagConstraints constraints = new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5,5,5,5), 0, 0);

		// REPOSITORY icon and combobox
		constraints.gridwidth = 1;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		putAt(mMainPanel,iconLabel, mainLayout, constraints,0,0);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		// The type combobox fills the rest of row 0 to the right of the icon.
		putAt(mMainPanel,mRepositoryType, mainLayout, constraints,1,0);

		// CENTER panel that will contain 2 possible panels for repository selection :
		// mFilePanel and mDBPanel
		createDBPanel();
		createFilePanel();

		mSwitchPanel.setLayout(new BorderLayout());
		// The database form is shown first; the type selection at the end of initialize may swap
		// it.
		mSwitchPanel.add(mCurrentPanel = mDBPanel,BorderLayout.CENTER);
		putAt(mMainPanel, mSwitchPanel, mainLayout, constraints,1,1);

		// buttons panel
		JPanel returnPanel = new JPanel();
		returnPanel.setLayout(new BoxLayout(returnPanel, BoxLayout.X_AXIS));
		returnPanel.add(Box.createHorizontalGlue());
		returnPanel.add(okButton);
		returnPanel.add(Box.createHorizontalStrut(10));
		returnPanel.add(cancelButton);
		constraints.anchor = GridBagConstraints.SOUTHEAST;
		constraints.weightx = 0.0;
		// The button row takes the extra height and anchors bottom-right, so the buttons stay in
		// the lower corner.
		constraints.weighty = 50.0;
		constraints.gridwidth = 2;
		putAt(mMainPanel, returnPanel, mainLayout, constraints,1,2);


		constraints = null;

		pack();

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e){
				// Reset the password field unless confirmed with OK
				if (!exitWithOK){
					passwordField.setText("");
				}
			}
		});

		// Selecting the stored repository type fires the combobox listener, which shows the
		// matching form.
		mRepositoryType.setSelectedItem(mConfiguration.mLogin.mRepository);
	}

	JPanel createDBPanel(){
		mDBPanel.setLayout(dbLayout);
		GridBagConstraints constraints = new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0);

		constraints.anchor = GridBagConstraints.WEST;
		putAt(mDBPanel,nameLabel, dbLayout, constraints,0,0);
		putAt(mDBPanel,passwordLabel, dbLayout, constraints,0,1);
		putAt(mDBPanel,dbLabel, dbLayout, constraints,0,2);
		putAt(mDBPanel,driverLabel, dbLayout, constraints,0,3);
		// From here on the same constraints give the column-1 fields horizontal fill and all spare
		// width; the labels placed above keep no fill.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 100.0;

		putAt(mDBPanel, mUser,  dbLayout, constraints,1,0);
		putAt(mDBPanel, passwordField, dbLayout, constraints,1,1);
		putAt(mDBPanel, mDatabase,  dbLayout, constraints,1,2);
		putAt(mDBPanel, mDriver,  dbLayout, constraints,1,3);

		return mDBPanel;
	}

	JPanel createFilePanel(){
		mFilePanel.setLayout(fileLayout);
		GridBagConstraints constraints = new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0);

		constraints.anchor = GridBagConstraints.WEST;
		putAt(mFilePanel,repositoryRootLabel, fileLayout, constraints,0,0);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 100.0;
		// The root field sits with a browse button in one cell.
		putAt(mFilePanel,createChooser(repositoryRootField), fileLayout, constraints,1,0);

		return mFilePanel;
	}

	Component createChooser(final JTextField field) {
		JPanel panel = new JPanel();
		JButton button = new JButton("...");
		panel.setLayout(new BorderLayout());
		panel.add(field, BorderLayout.CENTER);
		panel.add(button, BorderLayout.EAST);
		button.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Opens at the path in the field and, on approval with a selection,
						// replaces it with the chosen directory's absolute path.
						JFileChooser chooser = new JFileChooser(field.getText());
						chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						int returnVal = chooser.showDialog(null, null);
						if (returnVal==JFileChooser.APPROVE_OPTION) {
                            File dir = chooser.getSelectedFile();
                            if (dir!=null) {
                                field.setText(dir.getAbsolutePath());
                            }
						}
					}
				}
		);
		return panel;
	}

	/**
	 * Returns the selected entry, "File" or "Database", from the fixed list built in the
	 * constructor.
	 */
	public String getRepositoryType(){
		return (String)mRepositoryType.getSelectedItem();
	}

	/* -------------------------------------------------------------------------------------------------------
	 * PRIVATE METHODS
	 * ------------------------------------------------------------------------------------------------------*/

	private void visualize(JPanel panel){
		// Removes the form now shown, adds the new one, then revalidates and repaints so the swap
		// appears at once.
		if (mCurrentPanel != null)
			mSwitchPanel.remove(mCurrentPanel);


		mSwitchPanel.add(mCurrentPanel = panel,BorderLayout.CENTER);
		mMainPanel.revalidate();
		mMainPanel.repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e){
		// Only the Ok and Cancel buttons register this listener, so the source is one of them;
		// anything but Cancel counts as Ok.
		JButton source = (JButton)e.getSource();
		// Cancel clears the password here as well as in the close listener.
		if (source == cancelButton)
			passwordField.setText("");
		else
			exitWithOK = true;

		// dispose ends the modal show and fires windowClosed.
		dispose();
	}

	private void initLabel(JLabel label, String property){
		label.setText(LOGIN_DIALOG_STRINGS.getString(property,Locale.getDefault()));
	}

	private void initButton(JButton button, String property){
		button.setText(LOGIN_DIALOG_STRINGS.getString(property, Locale.getDefault()));
		button.addActionListener(this);
	}

	/**
	 * Places a component at cell (x, y) with a copy of the shared constraints; later changes to
	 * constraints don't affect it.
	 */
	private void putAt(JPanel panel, Component component, GridBagLayout layout,  GridBagConstraints constraints, int x, int y){
		constraints.gridx = x;
		constraints.gridy = y;
		layout.setConstraints(component, constraints);
		panel.add(component);
	}

	/**
	 * Centers the specified window on the user's screen based on
	 * the screen's current resolution.
	 */
	private static final void centerOnScreen(Window window) {
		// Retrieve values necessary to determine screenDimension and windowDimensions
		Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: a 400×300 window on a 1920×1080 screen lands at (760, 390); a window larger
		// than the screen is clamped first, so the location is never negative.
		Dimension windowDimension = window.getSize();

		// Do not exceed the screenDimensions
		if (windowDimension.height > screenDimension.height)
			windowDimension.height = screenDimension.height;
		if (windowDimension.width > screenDimension.width)
			windowDimension.width = screenDimension.width;

		window.setLocation((screenDimension.width - windowDimension.width)/2,
				(screenDimension.height - windowDimension.height)/2);
	}

	/* -------------------------------------------------------------------------------------------------------
	 * MEMBERS
	 * ------------------------------------------------------------------------------------------------------*/

	private ExplorerConfiguration.Configuration mConfiguration;
	private final JLabel mRepositoryLabel = new JLabel();
	private JComboBox mRepositoryType;

	// File repository configuration
	private final JPanel mFilePanel = new JPanel();
	private final JTextField repositoryRootField = new JTextField();
	private final JLabel repositoryRootLabel = new JLabel("Root");

	// Current panel in display
	private JPanel mCurrentPanel = null;

	// Swap panel
	private final JPanel mSwitchPanel = new JPanel();

	//  Main panel
	private final JPanel mMainPanel = new JPanel();

	// DB repository configuration
	private final JPanel mDBPanel = new JPanel();
	/**
	 * Loaded from the class's package as a resource when the dialog is built.
	 */
	private final JLabel iconLabel = new JLabel(new ImageIcon(LoginDialog.class.getResource("keyring.png")));
	private final JLabel nameLabel = new JLabel();
	private final JComboBox mUser;
	private final JLabel passwordLabel = new JLabel();
	final JTextField passwordField = new JPasswordField();
	private final JLabel dbLabel =  new JLabel();
	private JComboBox mDatabase;
	private final JLabel driverLabel = new JLabel();
	private JComboBox mDriver;



	private final JButton okButton = new JButton();
	private final JButton cancelButton = new JButton();

	/**
	 * Set only by actionPerformed when a button other than Cancel fires.
	 */
	boolean exitWithOK = false;

	private final GridBagLayout mainLayout = new GridBagLayout();
	private final GridBagLayout dbLayout = new GridBagLayout();
	private final GridBagLayout fileLayout = new GridBagLayout();

	/**
	 * Bundle that supplies the title, label and button texts, looked up with the default locale.
	 */
	protected static final LocalizedStrings LOGIN_DIALOG_STRINGS =
		    new LocalizedStrings("com.raltetro.quasarx.modelersworkbench.dialogs.LoginDialogStrings");

}
