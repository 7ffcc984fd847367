/*
 * A property page that edits what goes into a RAR archive, on two tabs. The first tab is a table
 * of the project's JAR archive nodes, each with a checkbox and a path inside the RAR; the second
 * is a table of extra files with their paths. readProperties builds both table models from
 * RarContentPropertyGroup. validateDialog commits open cell edits, checks each table and then the
 * two together, and writeProperties stores the JAR selections before the file entries. The add and
 * remove buttons change only the file model, and adding a file that a JAR node produces is refused
 * with a message.
 */
package com.borland.jbuilder.enterprise.rar;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.wizard.archive.ArchiveNode;
import com.borland.jbuilder.wizard.archive.ArchivePropertyGroup;
import com.borland.jbuilder.wizard.archive.ArchiveWizardPropertyPage;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class RarContentPropertyPage extends ArchiveWizardPropertyPage implements ListSelectionListener {
	/**
	 * Holds file rows as two parallel lists, urls and targetPaths, which addRow, removeRow and the
	 * constructor keep at the same length.
	 */
	static class FileTableModel extends AbstractTableModel {
		List targetPaths;
		List urls;
		private static final String columnNames[] = { ResourceStrings.getString(10), ResourceStrings.getString(17) };

		/**
		 * Only column 1 is editable. The trimmed value is stored only if checkPath accepts it, but
		 * the cell update fires either way so the view repaints the stored value.
		 */
		public void setValueAt(Object value, int row, int column) {
			switch (column) {
			case 1: {
				String path = ((String) value).trim();
				if (isValidPath(path)) {
					targetPaths.set(row, path);
				}
				fireTableCellUpdated(row, column);
				return;
			}
			}
		}

		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}

		public Object getValueAt(int row, int column) {
			switch (column) {
			case 0:
				return ((Url) urls.get(row)).getName();
			case 1:
				return (String) targetPaths.get(row);
			}
			return null;
		}

		public String getColumnName(int column) {
			return columnNames[column];
		}

		public int getColumnCount() {
			return 2;
		}

		public String getFilePathAt(int row) {
			return ((Url) urls.get(row)).getFile();
		}

		public void removeRow(int row) {
			urls.remove(row);
			targetPaths.remove(row);
			fireTableRowsDeleted(row, row);
		}

		public void addRow(Url url) {
			urls.add(url);
			// A file named ra.xml defaults to META-INF/ra.xml, the path that validateDialog
			// requires; any other file defaults to its bare name.
			if (url.getName().equals("ra.xml")) {
				targetPaths.add("META-INF/ra.xml");
			} else {
				targetPaths.add(url.getName());
			}
			int i = urls.size() - 1;
			fireTableRowsInserted(i, i);
		}

		public int getRowCount() {
			return urls.size();
		}

		/**
		 * Rows with an empty path are left out; because rows are keyed by Url, a repeated Url
		 * keeps only its last path.
		 */
		public SortedMap getData() {
			TreeMap contents = new TreeMap();
			for (int i = 0; i < urls.size(); i++) {
				if (((String) targetPaths.get(i)).length() > 0) {
					contents.put(urls.get(i), targetPaths.get(i));
				}
			}
			return contents;
		}

		/**
		 * Returns the set of trimmed target paths so validateDialog can compare it with the JAR
		 * paths. Example: "a.txt" and " a.txt " both trim to "a.txt", so the second raises the
		 * duplicate veto.
		 */
		public Set validate() throws VetoException {
			Set set = new HashSet();
			for (int i = 0; i < targetPaths.size(); i++) {
				String path = ((String) targetPaths.get(i)).trim();
				if (path.length() == 0) {
					throw new VetoException(Strings.format(ResourceStrings.getString(16), ((Url) urls.get(i)).getFile()));
				}
				if (set.contains(path)) {
					throw new VetoException(Strings.format(ResourceStrings.getString(18), path));
				}
				set.add(path);
			}
			return set;
		}

		/**
		 * Rows follow the sorted key order of the given map.
		 */
		public FileTableModel(SortedMap contents) {
			targetPaths = new ArrayList();
			Set entrySet = contents.keySet();
			urls = new ArrayList();
			for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
				Url url = (Url) iterator.next();
				String targetPath = (String) contents.get(url);
				urls.add(url);
				targetPaths.add(targetPath);
			}
		}
	}

	/**
	 * Holds one row per JAR archive node in three parallel arrays; a row counts as included only
	 * while it is selected and its path is non-empty.
	 */
	private static class JarTableModel extends AbstractTableModel {
		private String paths[];
		private ArchiveNode nodes[];
		private boolean selected[];
		private static final String columnNames[] = { ResourceStrings.getString(11), ResourceStrings.getString(2), ResourceStrings.getString(17) };

		public void setValueAt(Object value, int row, int column) {
			switch (column) {
			case 0:
				// Unchecking keeps the typed path, but getData and validate skip unselected rows.
				boolean checked = ((Boolean) value).booleanValue();
				selected[row] = checked;
				// Checking a row that has no path fills in the last segment of the node's target
				// path: "lib/conn.jar" gives "conn.jar", and a path with no slash is used whole
				// because lastIndexOf returns -1.
				if (checked && paths[row].length() == 0) {
					String targetPath = ArchivePropertyGroup.TARGET_PATH.getValue(nodes[row]);
					paths[row] = targetPath.substring(targetPath.lastIndexOf('/') + 1);
					fireTableCellUpdated(row, 2);
				}
				break;

			// The name column is read-only, so no update is fired for it.
			case 1:
				return;

			case 2:
				String path = ((String) value).trim();
				if (isValidPath(path)) {
					paths[row] = path;
				}
				break;
			}
			fireTableCellUpdated(row, column);
		}

		public boolean isCellEditable(int row, int column) {
			return column != 1;
		}

		public Object getValueAt(int row, int column) {
			switch (column) {
			case 0:
				return new Boolean(selected[row]);
			case 1:
				return nodes[row].getName();
			case 2:
				return paths[row];
			}
			return null;
		}

		/**
		 * Returning Boolean for column 0 makes JTable render and edit that column as a checkbox.
		 */
		public Class getColumnClass(int column) {
			switch (column) {
			case 0:
				return booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass;
			}
			return stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;
		}

		public String getColumnName(int column) {
			return columnNames[column];
		}

		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return selected.length;
		}

		/**
		 * Returns the name of the JAR node whose target path equals the file's project-relative
		 * path, or null; addFiles uses this to refuse such files.
		 */
		public String matchFile(Url url) {
			for (int i = 0; i < nodes.length; i++) {
				if (nodes[i].getProject().getProjectPath().getRelativePath(url).equals(ArchivePropertyGroup.TARGET_PATH.getValue(nodes[i]))) {
					return nodes[i].getName();
				}
			}
			return null;
		}

		public SortedMap getData() {
			TreeMap contents = new TreeMap();
			for (int i = 0; i < selected.length; i++) {
				if (selected[i] && paths[i].length() > 0) {
					contents.put(nodes[i], paths[i]);
				}
			}
			return contents;
		}

		/**
		 * Checks only selected rows; an empty or repeated trimmed path raises a VetoException
		 * naming the node or the path.
		 */
		public Set validate() throws VetoException {
			Set set = new HashSet();
			for (int i = 0; i < paths.length; i++) {
				if (selected[i]) {
					String path = paths[i].trim();
					if (path.length() == 0) {
						throw new VetoException(Strings.format(ResourceStrings.getString(15), nodes[i].getName()));
					}
					if (set.contains(path)) {
						throw new VetoException(Strings.format(ResourceStrings.getString(19), path));
					}
					set.add(path);
				}
			}
			return set;
		}

		/**
		 * A row starts selected exactly when getJarNodes found a non-empty path for this RAR node.
		 */
		public JarTableModel(SortedMap contents) {
			selected = new boolean[contents.size()];
			nodes = new ArchiveNode[contents.size()];
			paths = new String[contents.size()];
			Set entryset = contents.keySet();
			int i = 0;
			for (Iterator iterator = entryset.iterator(); iterator.hasNext();) {
				ArchiveNode node = (ArchiveNode) iterator.next();
				String path = (String) contents.get(node);
				selected[i] = path.length() > 0;
				nodes[i] = node;
				paths[i++] = path;
			}
		}
	}

	/**
	 * Set lazily by getColumnClass and reused after that.
	 */
	static Class stringClass;
	static Class booleanClass;
	FileTableModel fileModel;
	JarTableModel jarModel;
	JTable fileTable;
	JTable jarTable;
	JButton removeButton;
	JButton addButton;
	GridBagLayout filePanelLayout;
	JScrollPane fileScroll;
	JPanel filePanel;
	JScrollPane jarScroll;
	GridBagLayout jarPanelLayout;
	JPanel jarPanel;
	GridBagLayout pageLayout;
	JTabbedPane tabbedPane;
	private ArchiveNode node;

	static boolean isValidPath(String path) {
		return checkPath(path);
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * A path counts as valid when File.getCanonicalPath does not throw IOException. Otherwise this
	 * method shows the error dialog itself, so callers only act on the boolean.
	 */
	private static boolean checkPath(String path) {
		try {
			new File(path).getCanonicalPath();
			return true;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, Strings.format(ResourceStrings.getString(12), path), ResourceStrings.getString(5), JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	private void updateRemoveButton() {
		removeButton.setEnabled(fileTable.getSelectedRowCount() > 0);
	}

	void removeSelectedRows(ActionEvent e) {
		// Cancelling any open edit first keeps the editor from writing its value into a row index
		// that the removals below shift or delete.
		CellEditor editor = fileTable.getCellEditor();
		if (editor != null) {
			editor.cancelCellEditing();
		}
		int[] rows = fileTable.getSelectedRows();
		fileTable.clearSelection();
		// Rows are removed from the highest selected index down, since getSelectedRows lists them
		// in ascending order, so each removal leaves the remaining indices valid. Example: a
		// selection of {1,3} removes row 3, then row 1.
		for (int i = 1; i <= rows.length; i++) {
			fileModel.removeRow(rows[rows.length - i]);
		}
	}

	void addFiles(ActionEvent e) {
		Url[] uris = UrlChooser.promptForUrls(this, null);
		// A null result means nothing was chosen, so nothing is added.
		if (uris != null) {
			for (int i = 0; i < uris.length; i++) {
				Url url = uris[i];
				String archiveName = jarModel.matchFile(url);
				// A file produced by a JAR node belongs on the JAR tab, so it is refused with a
				// message instead of being added.
				if (archiveName != null) {
					JOptionPane.showMessageDialog(this, Strings.format(ResourceStrings.getString(13), url.getFile(), archiveName), ResourceStrings.getString(6), JOptionPane.ERROR_MESSAGE);
				} else {
					fileModel.addRow(url);
				}
			}
		}
	}

	private void buildUi() throws Exception {
		setLayout(pageLayout);
		jarPanel.setLayout(jarPanelLayout);
		filePanel.setLayout(filePanelLayout);
		addButton.setMnemonic(ResourceStrings.getString(1).charAt(0));
		addButton.setText(ResourceStrings.getString(0));
		addButton.addActionListener(new ActionListener() {
			private final RarContentPropertyPage page = RarContentPropertyPage.this;

			public void actionPerformed(ActionEvent e) {
				page.addFiles(e);
			}
		});
		removeButton.setMnemonic(ResourceStrings.getString(28).charAt(0));
		removeButton.setText(ResourceStrings.getString(27));
		removeButton.addActionListener(new ActionListener() {
			private final RarContentPropertyPage page = RarContentPropertyPage.this;

			public void actionPerformed(ActionEvent e) {
				page.removeSelectedRows(e);
			}
		});

		// GridBagConstraints 10 is CENTER and 1 is BOTH, so the tabbed pane fills the page.
		add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(8, 8, 8, 8), 0, 0));
		// The JAR panel is added first and the file panel second; the selectTab(0) and
		// selectTab(1) calls in validateDialog depend on this order.
		tabbedPane.add(jarPanel, ResourceStrings.getString(3));
		jarScroll.setPreferredSize(new Dimension(100, 100));
		jarPanel.add(jarScroll, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(8, 8, 8, 8), 0, 0));
		jarScroll.getViewport().add(jarTable, null);
		tabbedPane.add(filePanel, ResourceStrings.getString(9));
		fileScroll.setPreferredSize(new Dimension(100, 100));
		filePanel.add(fileScroll, new GridBagConstraints(0, 0, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(8, 8, 8, 8), 0, 0));
		fileScroll.getViewport().add(fileTable, null);
		// The add and remove buttons sit under the file table, anchored EAST (13) with no fill
		// (0).
		filePanel.add(addButton, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 13, 0, new Insets(0, 0, 8, 8), 0, 0));
		filePanel.add(removeButton, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 8, 8), 0, 0));
	}

	public void valueChanged(ListSelectionEvent e) {
		updateRemoveButton();
	}

	/**
	 * Writes the JAR references from the JAR model and the extra files from the file model, each
	 * through RarContentPropertyGroup.
	 */
	public void writeProperties() {
		RarContentPropertyGroup.updateJarReferences(node, jarModel.getData());
		RarContentPropertyGroup.storeEntries(node, fileModel.getData());
	}

	/**
	 * Rebuilds both models from the stored properties, which discards any unsaved table edits.
	 */
	public void readProperties() {
		jarModel = new JarTableModel(RarContentPropertyGroup.getJarNodes(node, false));
		jarTable.setModel(jarModel);
		jarTable.getColumnModel().getColumn(0).setPreferredWidth(15);

		fileModel = new RarContentPropertyPage.FileTableModel(RarContentPropertyGroup.getRarEntries(node));
		fileTable.setModel(fileModel);
		fileTable.getColumnModel().getColumn(1).setPreferredWidth(20);
		fileTable.getSelectionModel().addListSelectionListener(this);
		// Sets the button's initial enabled state, since no selection event has fired yet.
		updateRemoveButton();
	}

	public HelpTopic getHelpTopic() {
		return JBuilderHelp.TOPIC_WArchiveRar;
	}

	/**
	 * The tab switch is queued on the event thread with invokeLater instead of being made during
	 * the validation call.
	 */
	private void selectTab(final int index) {
		SwingUtilities.invokeLater(new Runnable() {
			private final RarContentPropertyPage page = RarContentPropertyPage.this;
			private final int tabIndex = index;

			public void run() {
				page.tabbedPane.setSelectedIndex(tabIndex);
			}
		});
	}

	public boolean validateDialog() {
		// Stopping any open edits first commits their values into the models, so validation sees
		// what the user typed.
		CellEditor jar_cell_editor = jarTable.getCellEditor();
		if (jar_cell_editor != null) 
			jar_cell_editor.stopCellEditing();

		CellEditor file_cell_editor = fileTable.getCellEditor();
		if (file_cell_editor != null) 
			file_cell_editor.stopCellEditing();

		Set jar_order = null;
		try {
			jar_order = jarModel.validate();
		} catch (VetoException veto_ex) {
			reportValidationError(jarTable, veto_ex.getMessage());
			selectTab(0);
			return false;
		}
		Set file_order = null;
		try {
			file_order = fileModel.validate();
		} catch (VetoException vex) {
			reportValidationError(fileTable, vex.getMessage());
			selectTab(1);
			return false;
		}
		// Once each table passes on its own, a path used by both a file and a JAR is rejected on
		// the JAR tab. jar_order cannot be null here, because a veto above returns first.
		if (file_order.size() > 0) {
			for (Iterator iterator = file_order.iterator(); iterator.hasNext();) {
				Object path = iterator.next();
				if (jar_order.contains(path)) {
					reportValidationError(jarTable, Strings.format(ResourceStrings.getString(20), path));
					selectTab(0);
					return false;
				}
			}

		}
		if (!file_order.contains("META-INF/ra.xml")) {
			reportValidationError(fileTable, Strings.format(ResourceStrings.getString(14), "ra.xml"));
			selectTab(1);
			return false;
		}
		return true;
	}

	public int getPageStyle() {
		return 1;
	}

	public String getInstructions() {
		return (new StringBuffer(String.valueOf(String.valueOf(ResourceStrings.getString(24))))).append(ResourceStrings.getString(25)).append(ResourceStrings.getString(26)).toString();
	}

	public String getTitle() {
		return ResourceStrings.getString(29);
	}

	/**
	 * Creates all components before buildUi lays them out; readProperties sets the table models
	 * later.
	 */
	public RarContentPropertyPage(ArchiveNode argNode) {
		tabbedPane = new JTabbedPane();
		pageLayout = new GridBagLayout();
		jarPanel = new JPanel();
		jarPanelLayout = new GridBagLayout();
		jarScroll = new JScrollPane();
		filePanel = new JPanel();
		fileScroll = new JScrollPane();
		filePanelLayout = new GridBagLayout();
		addButton = new JButton();
		removeButton = new JButton();
		jarTable = new JTable();
		fileTable = new RarContentFileTable(this);

		node = argNode;
		try {
			buildUi();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
