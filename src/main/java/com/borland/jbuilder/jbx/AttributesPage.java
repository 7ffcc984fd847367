/*
 * Builds the bean attributes page. It has a table bound to the BeanInfoModel's table model, a
 * generate button with an option checkbox, four icon fields and a status line. The constructor
 * creates the components and lays them out. initialize must then supply the model, because
 * actionPerformed and chooseIcon both call into it. Each icon field sends its action to chooseIcon
 * with its number from 1 to 4. chooseIcon opens a chooser filtered to gif and jpg files, writes
 * the chosen file name into the matching field and passes that name to the model under the same
 * number.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class AttributesPage extends JPanel implements ActionListener {
	private BeanInfoModel beanInfoModel;
	private JButton generateButton = new JButton();
	/**
	 * Last file picked in chooseIcon; the next chooser opens at this file instead of at the
	 * default location.
	 */
	private File selectedFile;
	private JLabel statusLabel;
	private BrowseField secondIconField;
	private BrowseField thirdIconField;
	private BrowseField firstIconField;
	private JTable beanInfoTable;
	private BrowseField fourthIconField;
	private JCheckBox optionCheckBox;

	/**
	 * Sources are matched by identity. The generate button passes the checkbox state to the model.
	 * Each icon field passes its number, which chooseIcon and setIcon use as the icon slot.
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == generateButton) {
			beanInfoModel.generateBeanInfo(optionCheckBox.isSelected());
		} else if (src == firstIconField.getSource()) {
			chooseIcon(1);
		} else if (src == secondIconField.getSource()) {
			chooseIcon(2);
		} else if (src == thirdIconField.getSource()) {
			chooseIcon(3);
		} else if (src == fourthIconField.getSource()) {
			chooseIcon(4);
		}
	}

	/**
	 * iconNumber selects both the field and the model slot; a value outside 1 to 4 updates no
	 * field but still reaches setIcon.
	 */
	private void chooseIcon(int iconNumber) {

    	UrlChooser ucdlg = (selectedFile != null)
    		? new UrlChooser(this, new Url(selectedFile))
    		: new UrlChooser(this);
    	ucdlg.setMultiSelectionEnabled(false);
    	ucdlg.addUrlFilter(new UrlFilter() {
    	    public String getDescription() {
    	        return StringTable.getString(89);
    	    }
    	    // Accepts only names that contain a dot and whose lowercased extension ends in gif or
    	    // jpg: "Bean.GIF" passes, while "Bean.png" and "README" do not.
    	    public boolean accept(Url url) {
    	        if (url != null) {
    	            String file = url.getFile();
    	            int indx = file.lastIndexOf('.');
    	            if (indx != -1) {
    	                String ext = file.substring(indx).toLowerCase();
    	                return (ext.endsWith("gif") || ext.endsWith("jpg"));
                    }
                }
                return false;
    	    }
    	});
    	ucdlg.setTitle(StringTable.getString(28));
       	ucdlg.setVisible(true);
    	ucdlg.dispose();

    	// A null URL means nothing was chosen, so fields, model and status stay unchanged;
    	// otherwise the file is remembered before its existence is checked.
    	if (ucdlg.getUrl() != null) {
	        File f = ucdlg.getUrl().getFileObject();
	        selectedFile = f;
	        String fileName = f.getAbsolutePath();
	        String iconFileString = f.getName();
	        String iconPath = fileName;

	        // A chosen file that does not exist is reported through message 79 with its absolute
	        // path, and it is stored in no field.
	        if (f.exists()) {
	            File f2 = new File(iconPath);
	            if (f2.exists() && !iconPath.equalsIgnoreCase(fileName)) {
	                statusLabel.setText(Strings.format(StringTable.getString(78), iconPath));
	                return;
                }
	        } else {
                statusLabel.setText(Strings.format(StringTable.getString(79), fileName));
                return;
	        }
	        // Clears any earlier message, then stores only the file's simple name, such as
	        // "icon16.gif" taken from a full path, in both the field and the model.
	        statusLabel.setText("");
	        switch (iconNumber) {
	            case 1:
	                firstIconField.setText(iconFileString);
	                break;
    	        case 2:
    	            secondIconField.setText(iconFileString);
    	            break;
    	        case 3:
    	            thirdIconField.setText(iconFileString);
    	            break;
    	        case 4:
    	            fourthIconField.setText(iconFileString);
    	            break;
    	    }
	        beanInfoModel.setIcon(iconNumber, iconFileString);
	    }
	}

	public void initialize(BeanInfoModel bim) {
	    beanInfoModel = bim;
	    // beanInfoModel must be set here before the generate button or any icon field is used,
	    // since both handlers call it.
	    beanInfoTable.setModel(bim.getBeanInfoModel());

	    TableColumnModel tcm = beanInfoTable.getColumnModel();
	    TableColumn column;
	    // Column 1 is narrower than the rest: a three-column model gets preferred widths 100, 50
	    // and 100 before sizeColumnsToFit scales them to the table width.
	    for (int i = 0; i < tcm.getColumnCount(); i++) {
	        column = tcm.getColumn(i);
	        switch (i) {
	            case 1:
	                column.setPreferredWidth(50);
	                break;
	            default:
	                column.setPreferredWidth(100);
            }
            // Clears any editor set on the column itself.
            column.setCellEditor(null);
        }

        beanInfoTable.setColumnModel(tcm);
        beanInfoTable.getTableHeader().setReorderingAllowed(false);
        beanInfoTable.sizeColumnsToFit(-1);

        // getIconNames must return at least four entries; entry i fills the field for icon i+1.
        String[] iconNames = bim.getIconNames();
        firstIconField.setText(iconNames[0]);
        secondIconField.setText(iconNames[1]);
        thirdIconField.setText(iconNames[2]);
        fourthIconField.setText(iconNames[3]);
	}

	private JComponent createIconPanel() {
	    JPanel iconPanel = new JPanel();
	    iconPanel.setBorder(BorderFactory.createTitledBorder(StringTable.getString(84)));
	    iconPanel.setLayout(new GridBagLayout());
	    // The fields sit in a 2x2 grid: first and second share the top row, third and fourth share
	    // the bottom row, which gets a larger bottom inset.
	    iconPanel.add(firstIconField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        	    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        	    new Insets(2, 4, 2, 4), 0, 0));
	    iconPanel.add(thirdIconField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        	    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        	    new Insets(2, 4, 4, 4), 0, 0));
	    iconPanel.add(secondIconField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        	    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        	    new Insets(2, 4, 2, 4), 0, 0));
	    iconPanel.add(fourthIconField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        	    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        	    new Insets(2, 4, 4, 4), 0, 0));
	    // The page listens to each field; actionPerformed then tells the fields apart through
	    // getSource().
	    firstIconField.addActionListener(this);
	    secondIconField.addActionListener(this);
	    thirdIconField.addActionListener(this);
	    fourthIconField.addActionListener(this);
	    return iconPanel;
	}

	/**
	 * Lays out a label, a text field and a button from left to right inside a titled border.
	 */
	private JComponent createPathPanel() {

	    JPanel pathPanel = new JPanel();
	    pathPanel.setBorder(BorderFactory.createTitledBorder(StringTable.getString(43)));
	    pathPanel.setLayout(new BorderLayout());
	    pathPanel.add(new JLabel(StringTable.getString(44)), BorderLayout.WEST);
	    pathPanel.add(new JTextField(), BorderLayout.CENTER);
	    pathPanel.add(new JButton(StringTable.getString(82)), BorderLayout.EAST);

	    return pathPanel;
	}

	public String getPageName() {
		return StringTable.getString(18);
	}

	private void buildLayout() throws Exception {
		JComponent buttonStrip = new JPanel(new FlowLayout(FlowLayout.LEFT));
		generateButton.setText(StringTable.getString(81));
		optionCheckBox.setText(StringTable.getString(4));
		buttonStrip.add(generateButton);
		buttonStrip.add(optionCheckBox);
		generateButton.addActionListener(this);
		// The generate button, its option and the table are enabled only if isProEnabled reports
		// true at construction; nothing here checks it again later.
		generateButton.setEnabled(JBuilderInfo.isProEnabled());
		optionCheckBox.setSelected(false);
		optionCheckBox.setEnabled(JBuilderInfo.isProEnabled());
		beanInfoTable.setEnabled(JBuilderInfo.isProEnabled());
		generateButton.setDefaultCapable(false);

		JScrollPane scrollPane = new JScrollPane(beanInfoTable);
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(scrollPane, BorderLayout.CENTER);
		JComponent iconPanel = createIconPanel();

		setLayout(new GridBagLayout());
		add(buttonStrip, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(8, 8, 4, 8), 0, 0));
		// Only the table row has vertical weight, so extra height goes to the table while the
		// other rows keep their preferred height.
		add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(4, 8, 4, 8), 0, 0));
		add(iconPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(4, 8, 4, 8), 0, 0));
		add(statusLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(4, 8, 8, 8), 0, 0));
	}

	/**
	 * The components are created before buildLayout configures and places them; an exception there
	 * is printed and leaves the page partly built.
	 */
	public AttributesPage() {
		optionCheckBox = new JCheckBox();
		beanInfoTable = new JTable();
		statusLabel = new JLabel();
		firstIconField = new BrowseField(this, StringTable.getString(85));
		secondIconField = new BrowseField(this, StringTable.getString(86));
		thirdIconField = new BrowseField(this, StringTable.getString(87));
		fourthIconField = new BrowseField(this, StringTable.getString(88));
		try {
			buildLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
