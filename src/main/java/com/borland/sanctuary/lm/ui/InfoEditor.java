/*
 * Shows the serial numbers and products held by a SlipManager as a tree in a modal Swing dialog,
 * and lets the user add, remove, register and import them. Every menu item feeds one shared action
 * listener, which sends each command to a modal panel or a wizard. After a command succeeds, the
 * editor is marked dirty, the tree is rebuilt from the manager and the menu items are enabled to
 * match. Closing the window goes through exit, which offers to save while there are changes.
 * Nested node and renderer classes turn serials, products and detail lines into labeled rows with
 * icons, and three nested panels check and apply imports, removals and additions inside
 * DefaultDialog modal dialogs.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.DialogValidator;
import com.borland.primetime.util.Platform;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.sanctuary.lm.mgr.ProductInfo;
import com.borland.sanctuary.lm.mgr.Serial;
import com.borland.sanctuary.lm.mgr.SlipException;
import com.borland.sanctuary.lm.mgr.SlipManager;
import com.borland.sanctuary.lm.mgr.UserInfo;
import com.borland.sanctuary.lm.util.DocumentMask;
import com.fourthpass.runtimejb.ResourceStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class InfoEditor extends JDialog {

	/**
	 * Used as the dialog's own title and as the title of the save prompt in confirmExit.
	 */
	public static String TITLE = StringTable.getString(63);

	/**
	 * The InfoEditor Class object, resolved on first use through loadClass and then reused by the
	 * register wizard and the renderer to find image resources.
	 */
	static Class cachedClass;

	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError, which is an Error, so callers
	 * need no checked exception handling.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	JPanel mainPanel;
	/**
	 * The tree and its root stay null until buildUi runs, and both rebuildTree and updateMenuState
	 * depend on them.
	 */
	JTree tree = null;
	InfoTreeNode rootNode = null;
	JPanel treePanel = new JPanel(new BorderLayout());
	JMenuBar menuBar = new JMenuBar();
	JMenu fileMenu = new JMenu(StringTable.getString(84));
	/**
	 * Each item takes its text from one string-table entry and its mnemonic from the first
	 * character of the next entry, so an empty mnemonic entry would make charAt(0) throw while the
	 * dialog is being built.
	 */
	JMenuItem openItem = new JMenuItem(StringTable.getString(94), StringTable.getString(95).charAt(0));
	JMenuItem saveItem = new JMenuItem(StringTable.getString(100), StringTable.getString(103).charAt(0));
	JMenuItem validateItem = new JMenuItem(StringTable.getString(101), StringTable.getString(102).charAt(0));
	JMenuItem exitItem = new JMenuItem(StringTable.getString(80), StringTable.getString(81).charAt(0));
	JMenu serialMenu = new JMenu(StringTable.getString(104));
	JMenuItem addSerialItem = new JMenuItem(StringTable.getString(78), StringTable.getString(79).charAt(0));
	JMenuItem removeSerialItem = new JMenuItem(StringTable.getString(98), StringTable.getString(99).charAt(0));
	JMenuItem registerItem = new JMenuItem(StringTable.getString(96), StringTable.getString(97).charAt(0));
	JMenu toolsMenu = new JMenu(StringTable.getString(92));
	JMenuItem importItem = new JMenuItem(StringTable.getString(88), StringTable.getString(89).charAt(0));
	JMenuItem editItem = new JMenuItem(StringTable.getString(82), StringTable.getString(83).charAt(0));
	JMenuItem viewItem = new JMenuItem(StringTable.getString(90), StringTable.getString(91).charAt(0));
	JMenu helpMenu = new JMenu(StringTable.getString(86));
	JMenuItem aboutItem = new JMenuItem(StringTable.getString(76), StringTable.getString(77).charAt(0));

	/**
	 * Set by each change command that succeeds and cleared only by a successful save; confirmExit
	 * asks the user only while it is true.
	 */
	boolean dirty = false;

	private UserInfo userInfo;
	private SlipManager slipManager;
	/**
	 * Becomes true when save succeeds and false again in revertChanges; callers read it through
	 * isSaved after the dialog closes.
	 */
	private boolean saved;
	/**
	 * These settings are static, so building a second editor replaces the values the first one
	 * passes to its wizard and node constructors.
	 */
	private static int wizardSecondary;
	private static int wizardPrimary;
	private static boolean detailsEnabled;

	static boolean isDetailsEnabled() {
		return detailsEnabled;
	}

	/**
	 * These static forwarders are what the shared action listener calls for the serial and import
	 * commands.
	 */
	static void runAddSerial(InfoEditor _this) {
		_this.showAddSerialDialog();
	}

	static void runRemoveSerial(InfoEditor _this) {
		_this.showRemoveSerialDialog();
	}

	static void runRegister(InfoEditor _this) {
		_this.showRegisterWizard();
	}

	static void runImport(InfoEditor _this) {
		_this.showImportDialog();
	}

	/**
	 * Centers the dialog on its current size; for a 1024x768 screen and a 400x300 dialog this
	 * places it at (312, 234), since a Rectangle made from a Dimension starts at 0,0.
	 */
	public void centerOnScreen() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		Rectangle bounds = new Rectangle(screenSize);
		Dimension dlgsize = this.getSize();
		int x = bounds.x + (bounds.width - dlgsize.width) / 2;
		int y = bounds.y + (bounds.height - dlgsize.height) / 2;
		this.setLocation(x, y);
	}

	/**
	 * Recentring here means every showing, including the reshow in exit after a cancelled close,
	 * opens in the middle of the screen.
	 */
	public void show() {
		centerOnScreen();
		super.show();
	}

	private void handleView() {
	}

	private void handleEdit() {
	}

	static void runEditAction(InfoEditor _this) {
		_this.handleEdit();
	}

	static void runViewAction(InfoEditor _this) {
		_this.handleView();
	}

	private void showImportDialog() {
		ImportPanel panel_ = new ImportPanel(slipManager);
		// The panel is both the content and the validator, so a true result means its
		// validateDialog has already imported the slip into the manager.
		if (DefaultDialog.showModalDialog(this, StringTable.getString(55), panel_, null, panel_)) {
			dirty = true;
			rebuildTree();
			updateMenuState();
		}
	}

	private void showRegisterWizard() {
		// Off-screen owner frame that supplies the wizard's title and icon
		final Frame outer = new Frame();
		outer.setTitle(StringTable.getString(69));
		// A zero-size frame far off-screen can own the wizard and give it a title and icon without
		// appearing anywhere visible.
		outer.setBounds(-4000, -4000, 0, 0);

		Class cls = cachedClass == null ? cachedClass = loadClass("com.borland.sanctuary.lm.ui.InfoEditor") : cachedClass;
		URL ico = cls.getClassLoader().getResource("com/borland/primetime/ide/image/icon.gif");
		outer.setIconImage(Toolkit.getDefaultToolkit().createImage(ico));
		// The owner frame is made visible only when Platform.WIN32 is set.
		if (Platform.WIN32) {
			outer.setVisible(true);
		}
		SanctuaryWizard wiz = new SanctuaryWizard(slipManager, wizardPrimary, wizardSecondary, true);
      WizardDialog dlg = new WizardDialog(null, outer, wiz);

		dlg.show();

		// saveData is read after show returns, and only then is the tree refreshed.
		if (wiz.saveData) {
			dirty = true;
			rebuildTree();
			updateMenuState();
		}

		// The owner frame and the wizard dialog are both disposed, whether or not anything was
		// saved.
		outer.dispose();
		dlg.dispose();
	}

	private void showRemoveSerialDialog() {
		final RemoveSerialPanel panel = new RemoveSerialPanel(slipManager);
		if (DefaultDialog.showModalDialog(this, StringTable.getString(154), panel, null, panel)) {
			// The checked labels are serial strings, removed from the manager only after the
			// dialog is confirmed; if nothing was ticked, the method returns without marking the
			// editor dirty.
			Vector serials = panel.getSerialSet();
			if (serials.size() == 0) {
				return;
			}
			Enumeration e = serials.elements();
			while (e.hasMoreElements()) {
				slipManager.removeSerial((String) e.nextElement());
			}
			dirty = true;
			rebuildTree();
			updateMenuState();
		}
	}

	private void showAddSerialDialog() {
		AddSerialPanel panel_ = new AddSerialPanel(slipManager);
		// The panel's validateDialog has already obtained the serial and run the license prompt;
		// the null check only stops a refresh when no serial was kept.
		if (DefaultDialog.showModalDialog(this, StringTable.getString(1), panel_, null, panel_)) {
			if (panel_.getSerial() == null) {
				return;
			}
			dirty = true;
			rebuildTree();
			updateMenuState();
		}
	}

	public boolean isSaved() {
		return saved;
	}

	/**
	 * The manager is cleared before it rereads its stored data; if the read fails, an error is
	 * shown and saved is still reset.
	 */
	public void revertChanges() {
		try {
			slipManager.clear();
			slipManager.read();
		}
		catch (SlipException e) {
			JOptionPane.showMessageDialog(this, StringTable.getString(20), StringTable.getString(59), JOptionPane.ERROR_MESSAGE);
		}
		saved = false;
	}

	public void exit() {
		// If the close is refused (Cancel, or a save that fails), the dialog is shown again
		// instead of being disposed.
		if (confirmExit()) {
			dispose();
		}
		else {
			show();
		}
	}

	boolean confirmExit() {
		if (!dirty) {
			return true;
		}
		// Yes returns the result of save, so a failed save keeps the editor open; No throws away
		// the changes; Cancel and closing the prompt (the default branch) both return false.
		int result = JOptionPane.showConfirmDialog(this, StringTable.getString(159), TITLE,
				 JOptionPane.YES_NO_CANCEL_OPTION);
		switch (result) {
			case JOptionPane.YES_OPTION:
				return save();

			case JOptionPane.NO_OPTION:
				return true;

			case JOptionPane.CANCEL_OPTION:
			default:
				return false;
		}
	}

	boolean validateInfo() {
		return false;
	}

	boolean save() {
		try {
			// On a SlipException the exception's own message is shown and dirty stays set.
			slipManager.save();
			dirty = false;
			saved = true;
		}
		catch (SlipException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), StringTable.getString(59), JOptionPane.ERROR_MESSAGE);
		}
		return saved;
	}

	void loadFile(File file) {
	}

	void showOpenFileDialog() {
		JFileChooser open = new JFileChooser();
		if (open.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			loadFile(open.getSelectedFile());
		}
		// The tree and menus are refreshed even when the file chooser was cancelled.
		rebuildTree();
		updateMenuState();
	}

	void handleAbout() {

	}

	void updateMenuState() {
		// Remove is enabled only while at least one serial exists, and Register only while the
		// manager reports an unregistered one.
		removeSerialItem.setEnabled(slipManager.getSerialSet().length > 0);
		registerItem.setEnabled(slipManager.anyUnregistered());
	}

	void rebuildTree() {
		// Top-level rows are rebuilt from scratch: first one group row for the temporary product
		// set if it is not empty, then one row per serial. For example, temporary products plus
		// two serials give three rows.
		rootNode.removeAllChildren();
		if (slipManager.getTempProductInfoSet().length > 0) {
			rootNode.add(new InfoTreeNode(slipManager, null));
		}
		Serial serials[] = slipManager.getSerialSet();
		for (int i = 0; i < serials.length; i++) {
			rootNode.add(new InfoTreeNode(slipManager, serials[i]));
		}
		// Each top-level row is expanded so that its product children show without a click.
		Enumeration e = rootNode.children();
		while (e.hasMoreElements()) {
			InfoTreeNode serial = (InfoTreeNode) e.nextElement();
			TreePath path = new TreePath(serial.getPath());
			tree.expandPath(path);
		}
		// The nodes were changed directly rather than through the tree model, so no model events
		// fired; updateUI makes the JTree redraw them.
		tree.updateUI();
	}

	private void buildUi() throws Exception {
		this.setSize(new Dimension(400, 300));
		this.setTitle(TITLE);
		// Closing the window is sent through exit, so unsaved changes are offered for saving
		// first.
		this.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				exit();
			}
		});

		fileMenu.setMnemonic(StringTable.getString(85).charAt(0));
		fileMenu.add(saveItem);
		fileMenu.addSeparator();
		fileMenu.add(exitItem);

		serialMenu.setMnemonic(StringTable.getString(105).charAt(0));
		serialMenu.add(addSerialItem);
		serialMenu.add(removeSerialItem);
		serialMenu.add(registerItem);

		toolsMenu.setMnemonic(StringTable.getString(93).charAt(0));
		toolsMenu.add(importItem);

		helpMenu.setMnemonic(StringTable.getString(87).charAt(0));
		helpMenu.add(aboutItem);

		menuBar.add(fileMenu);
		menuBar.add(serialMenu);
		menuBar.add(toolsMenu);
		menuBar.add(helpMenu);
		this.setJMenuBar(menuBar);

		// The root has an empty label and is hidden; setShowsRootHandles gives the top-level rows
		// their own expand handles.
		rootNode = new InfoTreeNode("");
		tree = new JTree(rootNode);
		tree.setRootVisible(false);
		JComponent scroller = new JScrollPane(tree);
		scroller.setPreferredSize(new Dimension(400, 200));
		InfoTreeNodeRenderer cellRenderer = new InfoTreeNodeRenderer();
		tree.setCellRenderer(cellRenderer);

		treePanel.add(scroller);

		tree.setEditable(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);

		JPanel formPanel = new JPanel(new GridBagLayout());

		mainPanel = (JPanel) this.getContentPane();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(scroller, BorderLayout.CENTER);

		// A single listener serves every item and picks the action by comparing the event source
		// with each menu item field.
		ActionListener listener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == openItem) {
					showOpenFileDialog();
				}
				if (e.getSource() == saveItem) {
					save();
				}
				if (e.getSource() == validateItem) {
					validateInfo();
				}
				if (e.getSource() == exitItem) {
					exit();
				}
				if (e.getSource() == addSerialItem) {
					InfoEditor.runAddSerial(InfoEditor.this);
				}
				if (e.getSource() == removeSerialItem) {
					InfoEditor.runRemoveSerial(InfoEditor.this);
				}
				if (e.getSource() == registerItem) {
					InfoEditor.runRegister(InfoEditor.this);
				}
				if (e.getSource() == importItem) {
					InfoEditor.runImport(InfoEditor.this);
				}
				if (e.getSource() == editItem) {
					InfoEditor.runEditAction(InfoEditor.this);
				}
				if (e.getSource() == viewItem) {
					InfoEditor.runViewAction(InfoEditor.this);
				}
				if (e.getSource() == aboutItem) {
					handleAbout();
				}
			}
		};

		openItem.addActionListener(listener);
		saveItem.addActionListener(listener);
		validateItem.addActionListener(listener);
		exitItem.addActionListener(listener);
		addSerialItem.addActionListener(listener);
		removeSerialItem.addActionListener(listener);
		registerItem.addActionListener(listener);
		importItem.addActionListener(listener);
		editItem.addActionListener(listener);
		viewItem.addActionListener(listener);
		aboutItem.addActionListener(listener);

		helpMenu.setVisible(false);

		// The tree is filled before pack, so the packed size accounts for its first contents.
		rebuildTree();
		updateMenuState();
		pack();
	}

	/**
	 * Any exception while setting up the look and feel is swallowed, which leaves the current look
	 * and feel in place.
	 */
	public static void uiSetup(String plaf) {
		try {
			ResourceStrings.setupUi(plaf);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Builds a modal dialog owned by the given frame and stores the wizard and detail settings in
	 * the static fields before buildUi reads them; if buildUi throws, the trace is printed and the
	 * dialog may be only partly built.
	 */
	public InfoEditor(Frame outer, SlipManager slipManager, int wizardHash, int secondaryHash, boolean enableDetails) {
		super(outer, TITLE, true);
		this.slipManager = slipManager;
		wizardPrimary = wizardHash;
		wizardSecondary = secondaryHash;
		detailsEnabled = enableDetails;
		enableEvents(WindowEvent.WINDOW_EVENT_MASK);
		try {
			buildUi();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A row is a serial row when serialNode is set, a product row when productNode is set, and a
	 * plain text row (root or detail line) when neither is set; the renderer reads these flags.
	 */
	private class InfoTreeNode extends DefaultMutableTreeNode {

		String label;
		boolean serialNode = false;
		boolean productNode = false;
		boolean active = true;
		boolean registered = true;
		boolean expired = false;

		String getLabel() {
			return label;
		}

		InfoTreeNode(String label) {
			super();
			this.active = true;
			this.label = label;
		}

		/**
		 * Adds one detail row each for platform, SKU, commercial status and term type, plus a
		 * days-left row for term products only. If an accessor throws, the trace is printed and
		 * the rows already added stay.
		 */
		void addProductDetails(ProductInfo p) {
			try {
				add(new InfoTreeNode(StringTable.getString(137) + p.getPlatformName()));
				add(new InfoTreeNode(StringTable.getString(138)
				 + p.getSkuLabel()));
				add(new InfoTreeNode(StringTable.getString(135)
				 + p.getNonCommercialLabel()));
				add(new InfoTreeNode(StringTable.getString(66)
				 + p.getTermTypeLabel()));
				if (p.isTerm()) {
					add(new InfoTreeNode(StringTable.getString(136)
					 + String.valueOf(p.getDaysLeft())));
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		void loadProductInfos(SlipManager slipManager, Serial serial) {
			// A null serial selects the manager's temporary product set; otherwise the products
			// are looked up by the serial's string.
			ProductInfo[] productInfos = serial == null ? slipManager.getTempProductInfoSet() : slipManager.getProductInfoSet(serial.getSerial());

			if (productInfos == null || productInfos.length == 0) {
				removeFromParent();
			}
			else {
				for (int i = 0; i < productInfos.length; i++) {
					add(new InfoTreeNode(productInfos[i]));
				}
			}
		}

		/**
		 * The label is the product id, a space and the SKU. A product with zero or fewer days left
		 * is marked expired, gets a suffix and no detail rows; details are added only when days
		 * left is positive and details are enabled.
		 */
		InfoTreeNode(ProductInfo productInfo) {
			super();
			this.productNode = true;
			this.label = productInfo.getProductIdLabel() + " " + productInfo.getSkuLabel();
			if (productInfo.getDaysLeft() <= 0) {
				this.expired = true;
				this.label += StringTable.getString(210);
			}
			else {
				if (InfoEditor.isDetailsEnabled()) {
					addProductDetails(productInfo);
				}
			}
		}

		/**
		 * A null serial makes the group row for temporary products. An unregistered serial gets a
		 * suffix and no product children, and only a registered serial loads its products.
		 */
		InfoTreeNode(SlipManager slipManager, Serial serial) {
			super();
			this.serialNode = true;
			if (serial == null) {
				this.label = StringTable.getString(172);
				loadProductInfos(slipManager, null);
			}
			else {
				this.label = serial.getSerial();
				registered = slipManager.isRegistered(serial);
				if (!registered) {
					this.label += StringTable.getString(175);
				}
				else {
					loadProductInfos(slipManager, serial);
				}
			}
		}

	}

	/**
	 * One renderer component is reused for every row; each call sets its text, font, icon and, for
	 * unregistered serials or expired products, a red foreground.
	 */
	class InfoTreeNodeRenderer extends DefaultTreeCellRenderer {

		private URL userIcon;
		private URL productIcon;
      private URL serialIcon = ResourceStrings.getResourceUrl((cachedClass == null ? cachedClass = loadClass("com.borland.sanctuary.lm.ui.InfoEditor") : cachedClass),
																 "serial.gif");
		private Font plainFont;
		private Font boldFont;

		public Component getTreeCellRendererComponent(JTree tree, Object value,
		 boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			// The superclass call resets colors for the selection state, so the red foreground is
			// set after it or it would be overwritten.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (value instanceof InfoTreeNode) {
				InfoTreeNode node = (InfoTreeNode) value;
				setText(node.getLabel());
				setFont(plainFont);

				// Serial rows are drawn bold with the serial icon; product rows and detail rows
				// use the plain font with their own icons.
				if (node.serialNode) {
					setIcon(new ImageIcon(serialIcon));
					setFont(boldFont);
					if (!node.registered) {
						setForeground(Color.red);
					}
				}
				else {
					if (node.productNode) {
						setIcon(new ImageIcon(productIcon));
						if (node.expired) {
							setForeground(Color.red);
						}
					}
					else {
						setIcon(new ImageIcon(userIcon));
					}
				}
			}
			return this;
		}

		/**
		 * Both fonts keep the name and size of the look and feel's Tree.font and change only the
		 * style.
		 */
		InfoTreeNodeRenderer() {
			super();
			productIcon = ResourceStrings.getResourceUrl((cachedClass == null ? cachedClass = loadClass("com.borland.sanctuary.lm.ui.InfoEditor") : cachedClass),
													  "product.gif");
			userIcon = ResourceStrings.getResourceUrl((cachedClass == null ? cachedClass = loadClass("com.borland.sanctuary.lm.ui.InfoEditor") : cachedClass),
												  "detail.gif");

			Font tempfont = UIManager.getFont("Tree.font");
			boldFont = new Font(tempfont.getName(), Font.BOLD, tempfont.getSize());
			plainFont = new Font(tempfont.getName(), Font.PLAIN, tempfont.getSize());
		}

	}

	/**
	 * Importing happens inside validateDialog, so a dialog that closes with OK has already changed
	 * the manager.
	 */
	private static class ImportPanel extends JPanel implements DialogValidator {

		private JPanel inputPanel = new JPanel(new GridBagLayout());
		private ButtonGroup group = new ButtonGroup();
		private JRadioButton fileRadio = new JRadioButton(StringTable.getString(196));
		private JRadioButton textRadio = new JRadioButton(StringTable.getString(203));
		private JLabel fileLabel = new JLabel(StringTable.getString(217));
		private JTextField fileField = new JTextField();
		private JButton browseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
		private JTextArea textArea = new JTextArea();

		private SlipManager slipManager;
		private URL fileUrl;
		private File selectedFile;
		private String typedPath;

		public boolean validateDialog() {
			boolean valid = true;
			// In file mode, a file picked with the browser is used; if none was picked, a File is
			// built from the typed path. In text mode, the text area's contents are passed to the
			// manager as a string.
			if (fileRadio.isSelected()) {
				if (selectedFile == null) {
					String fileName = fileField.getText();
					selectedFile = new File(fileName);
				}
				try {
					slipManager.importSlip(selectedFile, false);
				}
				catch (SlipException e) {
					valid = false;
				}
			}
			else {
				try {
					typedPath = textArea.getText();
					slipManager.importSlip(typedPath, false);
				}
				catch (SlipException e) {
					valid = false;
				}
			}
			// Any SlipException shows one general error and returns false, which keeps the dialog
			// open for another try.
			if (!valid) {
				JOptionPane.showMessageDialog(this, StringTable.getString(2),
				 StringTable.getString(51), JOptionPane.ERROR_MESSAGE);
			}
			return valid;
		}

		/**
		 * Only the controls for the selected mode are enabled, and switching to file mode opens
		 * the file chooser right away.
		 */
		private void updateEnabled() {
			boolean enableFile = fileRadio.isSelected();
			fileLabel.setEnabled(enableFile);
			fileField.setEnabled(enableFile);
			browseButton.setEnabled(enableFile);
			textArea.setEnabled(!enableFile);
			if (textArea.isEnabled()) {
				textArea.requestFocus();
			}
			if (enableFile) {
				this.chooseFile();
			}
		}

		private void setFileUrl(String fileLocation) {
			try {
				fileUrl = new URL("file", "localhost", fileLocation);
			}
			catch (MalformedURLException e) {
			}
		}

		private void chooseFile() {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setFileFilter(new InfoEditorClosure());
			chooser.showDialog(this, StringTable.getString(114));
			// If the chooser is cancelled, selectedFile becomes null and the field is cleared, so
			// validateDialog falls back to the typed path.
			selectedFile = chooser.getSelectedFile();
			fileField.setText(selectedFile != null ? selectedFile.getAbsolutePath() : "");
		}

		static void runUpdateEnabled(ImportPanel _this) {
			_this.updateEnabled();
		}

		static void runChooseFile(ImportPanel _this) {
			_this.chooseFile();
		}

		public ImportPanel(SlipManager slipManager) {
			this.slipManager = slipManager;
			this.setLayout(new GridBagLayout());

			fileRadio.setMnemonic(StringTable.getString(125).charAt(0));
			textRadio.setMnemonic(StringTable.getString(124).charAt(0));

			group.add(fileRadio);
			group.add(textRadio);
			fileField.setEditable(true);

			textArea.setEditable(true);

			// The panel opens in file mode with the text area disabled, matching what
			// updateEnabled would set.
			fileRadio.setSelected(true);
			textArea.setEnabled(false);

			inputPanel.setPreferredSize(new Dimension(400, 120));

			browseButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					InfoEditor.ImportPanel.runChooseFile(InfoEditor.ImportPanel.this);
				}
			});

			ActionListener enabledUpdater = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					InfoEditor.ImportPanel.runUpdateEnabled(InfoEditor.ImportPanel.this);
				}
			};
			fileRadio.addActionListener(enabledUpdater);
			textRadio.addActionListener(enabledUpdater);

			// Row 0 holds the file radio across three columns; row 1 holds the label, a field that
			// stretches, and the browse button; row 2 holds the text radio; rows 3 and 4 hold the
			// text area, filling the rest. The left inset of 24 indents the controls under their
			// radios.
			inputPanel.add(fileRadio, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
			 GridBagConstraints.WEST, GridBagConstraints.NONE,
			 new Insets(4, 4, 0, 0), 0, 0));

			inputPanel.add(fileLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			 GridBagConstraints.WEST, GridBagConstraints.NONE,
			 new Insets(4, 24, 0, 0), 0, 0));

			inputPanel.add(fileField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
			 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			 new Insets(4, 4, 0, 0), 0, 0));

			inputPanel.add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
			 GridBagConstraints.EAST, GridBagConstraints.NONE,
			 new Insets(4, 4, 0, 0), 0, 0));

			inputPanel.add(textRadio, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
			 GridBagConstraints.WEST, GridBagConstraints.NONE,
			 new Insets(4, 4, 0, 0), 0, 0));

			inputPanel.add(new JScrollPane(textArea), new GridBagConstraints(0, 3, 3,
			 2,
			 1.0, 1.0,
			 GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			 new Insets(4, 24, 0, 0), 0, 0));
			this.add(inputPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			 GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			 new Insets(12, 4, 4, 4), 0, 0));
		}
	}

	/**
	 * Shows one unticked checkbox per serial; any selection is accepted, and the caller reads the
	 * ticked ones afterward.
	 */
	private static class RemoveSerialPanel extends JPanel implements DialogValidator {

		JCheckBox[] serialBoxes;
		private SlipManager slipManager;

		public boolean validateDialog() {
			return true;
		}

		/**
		 * Returns the checkbox labels, which are the serial strings the caller passes to
		 * removeSerial; it is empty when nothing is ticked.
		 */
		public Vector getSerialSet() {
			Vector serials = new Vector();
			for (int i = 0; i < serialBoxes.length; i++) {
				if (serialBoxes[i].isSelected()) {
					serials.addElement(serialBoxes[i].getText());
				}
			}
			return serials;
		}

		public RemoveSerialPanel(SlipManager slipManager) {
			this.slipManager = slipManager;
			JPanel panel = new JPanel(new GridBagLayout());
			JComponent scroller = new JScrollPane(panel);
			this.setLayout(new BorderLayout());
			Serial[] serials = slipManager.getSerialSet();
			serialBoxes = new JCheckBox[serials.length];
			for (int i = 0; i < serialBoxes.length; i++) {
				serialBoxes[i] = new JCheckBox(serials[i].getSerial(), false);
				panel.add(serialBoxes[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
				 GridBagConstraints.WEST, GridBagConstraints.NONE,
				 new Insets(2, 2, 2, 2), 0, 0));
			}
			// Allows 20 pixels per serial plus 20, capped at 200; three serials give 80, and ten
			// would give 220, so 200 is used.
			scroller.setPreferredSize(new Dimension(240, Math.min(20 + (serialBoxes.length * 20), 200)));
			this.add(scroller, BorderLayout.CENTER);
		}
	}

	private static class AddSerialPanel extends JPanel implements DialogValidator {


		private static final String ACCEPTED_LICENSE_KEY =
		 "AcceptedLicense";
		private Serial serial;
		private DocumentMask codeMask;
		private DocumentMask keyMask;
		private JTextField codeField;
		private JTextField keyField;
		private JLabel codeLabel = new JLabel(StringTable.getString(120));
		private JLabel keyLabel = new JLabel(StringTable.getString(166));
		private SlipManager slipManager;

		/**
		 * Points to license.html in the manager's root directory as a local file URL, or returns
		 * null if the URL cannot be formed.
		 */
		private URL getLicenseUrl() {
			File htmlFile = new File(slipManager.getRootDir(), "license.html");

			try {
				URL licenseUrl = new URL("file", "localhost", htmlFile.getAbsolutePath());
				return licenseUrl;
			}
			catch (MalformedURLException e) {
			}
			return null;
		}

		public boolean confirm(Serial serial) {

			// If the license page cannot be loaded, a fallback message is shown in the viewer
			// instead.
			InfoEditorClosure5 licenseView = new InfoEditorClosure5();
			licenseView.setContentType("text/html");
			try {
				licenseView.setPage(getLicenseUrl());
			}
			catch (IOException e) {
				licenseView.setText(StringTable.getString( 174 ));
			}

			licenseView.setEditable(false);

			JComponent licenseScroller = new JScrollPane(licenseView);
			ButtonGroup acceptedGroup = new ButtonGroup();
			JRadioButton acceptButton = new JRadioButton(StringTable.getString(0));
			JRadioButton rejectButton = new JRadioButton(StringTable.getString(113));
			acceptedGroup.add(acceptButton);
			acceptedGroup.add(rejectButton);
			// Neither choice starts selected, and the validator gets the accept button, so the
			// result depends on what the user picks.
			acceptButton.setSelected(false);
			rejectButton.setSelected(false);

			licenseView.setEditable(false);
			licenseScroller.setPreferredSize(new Dimension(500, 500));
			JPanel p = new JPanel(new GridBagLayout());

			p.add(licenseScroller, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
			 GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			 new Insets(4, 4, 4, 4), 0, 0));
			p.add(acceptButton, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
			 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			 new Insets(4, 4, 4, 4), 0, 0));
			p.add(rejectButton, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
			 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			 new Insets(4, 4, 4, 4), 0, 0));
			if (DefaultDialog.showModalDialog(this,
			 StringTable.getString(68),
			 p, null, new InfoEditorClosure4(acceptButton))) {
				return true;
			}
			return false;
		}

		public Serial getSerial() {
			return serial;
		}

		public boolean validateDialog() {

			// The manager returns the serial for the key and code, or null if they are rejected,
			// which keeps the dialog open. If the license is declined, the serial just obtained is
			// removed again by its key text and the dialog stays open.
			serial = slipManager.getSerial(keyField.getText(), codeField.getText());
			if (serial == null) {
				JOptionPane.showMessageDialog(this, StringTable.getString(61),
				 StringTable.getString(62), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			else if (!confirm(serial)) {
				slipManager.removeSerial(keyField.getText());
				return false;
			}

			return true;
		}

		public AddSerialPanel(SlipManager slipManager) {
			// The column counts match the masks: the key pattern is 4+6+6+4 characters with three
			// dashes, 23 in all, and the code pattern is 3+3 with one dash, 7 in all.
			keyField = new JTextField(23);
			codeField = new JTextField(7);
			keyMask = new DocumentMask(keyField, "xxxx-xxxxxx-xxxxxx-xxxx");
			codeMask = new DocumentMask(codeField, "xxx-xxx");

			this.slipManager = slipManager;
			this.setLayout(new GridBagLayout());

			this.add(keyLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			 GridBagConstraints.WEST, GridBagConstraints.NONE,
			 new Insets(4, 4, 4, 4), 0, 0));

			this.add(keyField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
			 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			 new Insets(4, 4, 4, 4), 0, 0));

			this.add(codeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			 GridBagConstraints.WEST, GridBagConstraints.NONE,
			 new Insets(4, 4, 4, 4), 0, 0));

			this.add(codeField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
			 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			 new Insets(4, 4, 4, 4), 0, 0));

		}
	}

}
