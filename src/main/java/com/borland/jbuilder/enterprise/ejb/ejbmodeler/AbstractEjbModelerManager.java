/*
 * Holds the state of an EJB modeler view: the Emt bean model, the EJB module and its ejb-jar
 * descriptor tree, the schema tree with its panel, and the root design pane. Emt events and
 * commits flow back into the pane and, through the abstract refreshDdeNodes, into the descriptor
 * nodes. Subclasses supply loading, content and refresh. Each table, column and data source query
 * first syncs the schema tree into the ejb-jar and then reads table properties from it. A static
 * listener list, shared by all instances, is notified of view option changes on the Swing event
 * thread.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.console.node.common.StandardNode;
import com.borland.enterprise.module.EjbModule;
import com.borland.enterprise.module.IModule;
import com.borland.enterprise.module.lifecycle.ModuleFactory;
import com.borland.enterprise.xml.api.IColumnProperties;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.enterprise.xml.api.ITableProperties;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.JBuilderBlueprint;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerLayoutMap;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema.SchemaPanel;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsJar;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtListenerAdapter;
import com.borland.jbuilder.enterprise.ejb.emt.FileExistsException;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicTargeting60;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.jbuilder.schemamanager.SchemaTree;
import com.borland.primetime.build.BuildPropertyGroup;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.xml.sax.SAXException;

public abstract class AbstractEjbModelerManager extends EmtListenerAdapter {
	/**
	 * Cached Class object, loaded lazily through loadClass on first use in createModule and then
	 * reused.
	 */
	static Class ejbModuleClass;

	/**
	 * Cached Class object for the text viewer type, loaded lazily in gotoErrorLocation the first
	 * time an error location is opened.
	 */
	static Class textNodeViewerClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * same message, so callers can load classes inline inside expressions.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

	protected WeblogicRdbmsJar webLogicRdbmsJar;

	protected String webLogicVersion;

	protected boolean targetingWebLogic;

	protected EjbModelerViewer viewer;

	protected DeploymentDescriptor[] modelerDescriptors;

	protected DeploymentDescriptor[] descriptors;

	protected boolean refreshBypass;

	/**
	 * Last package name recorded through setPackage; getPackage returns it unchanged and it starts
	 * as null.
	 */
	protected String mostRecentPackage;

	protected EjbModule ejbModule;

	protected Emt emt;

	protected EjbModelerRootPane ejbModelerRootPane;

	protected SchemaPanel schemaPanel;

	protected EjbModelerLayoutMap layoutMap;

	protected EjbFileList[] ejbFileListArray;

	protected SchemaTree schemaTree;

	protected boolean ddeBufferManagerListening;

	protected boolean disableVerify;

	protected Context context;

	/**
	 * Set only in the constructor, and only when the vbroker Version class can be loaded; it
	 * guards descriptor validation in checkTargetingDescriptors.
	 */
	protected boolean bCanTarget = false;

	/**
	 * Shared by every manager instance. It is mutated by the static add/remove methods and read on
	 * the event thread by fireViewOptionChanged.
	 */
	protected static final ArrayList ejbModelerListenerList = new ArrayList();

	static final MessageCategory messageCategory = new MessageCategory(ResTableLookup.getString(3));

	public static final String DATA_SOURCE_ROOT_NODE_NAME = ResTableLookup.getString(2);

	public static final String UNTITLED_DATA_SOURCE_BASE_NAME = ResTableLookup.getString(11);

	public static final String MODELER_MODULE_FILES[] = {"ejb-file-list.xml", "weblogic-cmp-extras.xml"};

	public static final String WEBLOGIC_RDBMS = "weblogic-cmp-extras.xml";

	public static final String EJB_FILE_LIST_DESCRIPTOR = "ejb-file-list.xml";

	public static final String SCHEMA_DESCRIPTOR = "ejb-modeler-schema.xml";

	public static final String LAYOUT_DESCRIPTOR = "ejb-modeler-layout.xml";

	public WeblogicRdbmsJar getWeblogicRdbmsJar() {
		return webLogicRdbmsJar;
	}

	public String getWebLogicVersion() {
		// webLogicVersion starts as the empty string from the constructor, so the first call looks
		// the level up from the Emt's project and caches it; it needs emt to be set at that point.
		if (webLogicVersion.equals(""))
			webLogicVersion = WebLogicTargeting60.getWebLogicVersion(emt.getProject()).getLevel();
		return webLogicVersion;
	}

	public boolean isTargetingWebLogic() {
		return targetingWebLogic;
	}

	/**
	 * When no descriptors are given, one placeholder is built per name in the pair, with content
	 * time -1 and no bytes. The blueprint is then told they were extracted (bExtracted true), so
	 * it can tell them apart from descriptors the caller passed in.
	 */
	private static IModule createModule(DeploymentDescriptor descriptors[], DescriptorPair pair) {
		boolean bExtracted = false;
		if (descriptors == null) {
			Collection descriptorNames = EjbGrpUtils.getDescriptorNames(pair);
			descriptors = new DeploymentDescriptor[descriptorNames.size()];
			int i = 0;
			for (Iterator it = descriptorNames.iterator(); it.hasNext(); ) {
				descriptors[i++] = new DeploymentDescriptor((String) it.next(), -1, null);
			}
			bExtracted = true;
		}
		IModule m = ModuleFactory.create(null, null,
		ejbModuleClass == null ? (ejbModuleClass = loadClass("com.borland.enterprise.module.EjbModule")) : ejbModuleClass, pair,
				null, new JBuilderBlueprint(descriptors, bExtracted));
		// The new module is saved before it is returned, so callers receive a module that is
		// already persisted.
		m.save();
		return m;
	}

	/**
	 * Notifies directly when already on the event dispatch thread; otherwise it posts a Runnable.
	 * The posted code reads the list when it runs, so it sees listeners added or removed in
	 * between.
	 */
	public static void fireViewOptionChanged(final Object viewOption) {
		if (SwingUtilities.isEventDispatchThread())
			for (int i = 0; i < ejbModelerListenerList.size(); ++i)
				((EjbModelerListener) ejbModelerListenerList.get(i)).viewOptionChanged(viewOption);
		else
			try {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						for (int i = 0; i < ejbModelerListenerList.size(); ++i)
							((EjbModelerListener) ejbModelerListenerList.get(i)).viewOptionChanged(viewOption);
					}
				});
			}
			catch (Exception ex) {
			}
	}

	/**
	 * add allows the same listener more than once, so removal repeats until no copy is left. For
	 * example, a listener added twice needs both removes.
	 */
	public static void removeEjbModelerListener(EjbModelerListener listener) {
		ejbModelerListenerList.remove(listener);
		while (ejbModelerListenerList.contains(listener))
			ejbModelerListenerList.remove(listener);
	}

	public static void addEjbModelerListener(EjbModelerListener listener) {
		ejbModelerListenerList.add(listener);
	}

	/**
	 * Failures while marking the viewer buffer modified are printed and not rethrown, so callers
	 * never see them.
	 */
	public void setBufferModified() {
		try {
			viewer.setBufferModified();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * On FileExistsException the user gets a Yes/No/Cancel dialog. Only Yes retries, with
	 * overwrite true; No and Cancel abandon the commit and leave ejbFileListArray as it was. Other
	 * exceptions are printed and swallowed.
	 */
	protected void commitEmt(boolean overwrite) {
		if (emt != null)
			try {
				// commit returns the file lists written, and they are kept for later use by this
				// manager.
				ejbFileListArray = emt.commit(overwrite);
			}
			catch (FileExistsException ex) {
				int optionSelected = JOptionPane.showConfirmDialog(context.getBrowser(), ex.getMessage(),
						ResTableLookup.getString(10), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (optionSelected == JOptionPane.YES_OPTION)
					commitEmt(true);
				return;
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	/**
	 * Uses the same Yes/No/Cancel flow as commitEmt, but for a single bean. The early return after
	 * the dialog skips the refresh below; on Yes the recursive call performs it. So nodes refresh
	 * once after a successful overwrite and not at all after No or Cancel.
	 */
	public void immediatelyCommitBean(EmtEnterpriseJavaBean emtBean, boolean overwrite) {
		if (emt != null) {
			try {
				emt.commitBean(emtBean, overwrite);
			}
			catch (FileExistsException ex) {
				int optionSelected = JOptionPane.showConfirmDialog(context.getBrowser(), ex.getMessage(),
						ResTableLookup.getString(10), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (optionSelected == JOptionPane.YES_OPTION)
					immediatelyCommitBean(emtBean, true);
				return;
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		refreshDdeNodes();
	}

	public abstract void refreshDdeNodes();

	/**
	 * Commits with no overwrite flag and no dialog. Any exception, including a file conflict, is
	 * printed, and the descriptor nodes are refreshed either way.
	 */
	public void immediatelyCommitEmt() {
		if (emt != null) {
			try {
				ejbFileListArray = emt.commit();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		refreshDdeNodes();
	}

	protected void setPackage(String packageName) {
		mostRecentPackage = packageName;
	}

	public String getPackage() {
		return mostRecentPackage;
	}

	public void emtEjbChanged(EmtEvent event) {
	}

	/**
	 * Adds and removes both push the whole Emt model into the root pane. This relies on the pane
	 * the constructor created.
	 */
	public void emtEjbRemoved(EmtEvent event) {
		ejbModelerRootPane.update(emt);
	}

	public void emtEjbAdded(EmtEvent event) {
		ejbModelerRootPane.update(emt);
	}

	void resetEjbModelerState() {
	}

	protected abstract void refresh(DeploymentDescriptor[] content);

	/**
	 * Does nothing until an Emt has been loaded. The pane is rebuilt with the stored layout map,
	 * focused, and revalidated so Swing lays out the new components.
	 */
	public void updateEjbModelerRootPane() {
		if (emt != null) {
			ejbModelerRootPane.rebuild(emt, layoutMap);
			ejbModelerRootPane.requestFocus();
			ejbModelerRootPane.revalidate();
		}
	}

	public void updateSchemaPanel() {
		schemaPanel.update(schemaTree);
		schemaPanel.revalidate();
	}

	public SchemaTree getSchemaTree() {
		return schemaTree;
	}

	public SchemaPanel getSchemaPanel() {
		return schemaPanel;
	}

	public EjbModule getEjbModule() {
		return ejbModule;
	}

	public EjbModelerRootPane getEjbModelerRootPane() {
		return ejbModelerRootPane;
	}

	/**
	 * Collects the columns of every table property whose name matches, so two entries with the
	 * same table name yield their columns joined in order. A null or unknown tableName gives an
	 * empty list.
	 */
	public ArrayList getColumnNameList(String tableName) {
		ArrayList columnNameList = new ArrayList();
		SchemaTreeDdUtil.syncSchemaTreeDD(context.getNode().getProject(), schemaTree, ejbModule.getEjbJar());
		Collection tableProperties = EbuUtil.unNull(ejbModule.getEjbJar().getTablePropertiesList());
		for (Iterator i = tableProperties.iterator(); i.hasNext();) {
			ITableProperties table = (ITableProperties) i.next();
			if ((table != null) && (tableName != null) && (tableName.equals(table.getTableName()))) {
				Collection columnProperties = EbuUtil.unNull(table.getColumnPropertiesList());
				for (Iterator j = columnProperties.iterator(); j.hasNext();) {
					IColumnProperties column = (IColumnProperties) j.next();
					columnNameList.add(column.getColumnName());
				}
			}
		}
		return columnNameList;
	}

	/**
	 * Unlike getColumnNameList, this returns the columns of the first matching table only. It
	 * returns an empty array when nothing matches or tableName is null.
	 */
	public String[] getColumnNames(String tableName) {
		SchemaTreeDdUtil.syncSchemaTreeDD(context.getNode().getProject(), schemaTree, ejbModule.getEjbJar());
		Collection tableProperties = EbuUtil.unNull(ejbModule.getEjbJar().getTablePropertiesList());
		for (Iterator i = tableProperties.iterator(); i.hasNext();) {
			ITableProperties table = (ITableProperties) i.next();
			if ((table != null) && (tableName != null) && (tableName.equals(table.getTableName()))) {
				ArrayList columnNameList = new ArrayList();
				Collection columnProperties = EbuUtil.unNull(table.getColumnPropertiesList());
				for (Iterator j = columnProperties.iterator(); j.hasNext();) {
					IColumnProperties column = (IColumnProperties) j.next();
					columnNameList.add(column.getColumnName());
				}
				return (String[]) columnNameList.toArray(new String[0]);
			}
		}
		return new String[0];
	}

	/**
	 * These three methods pass straight to SchemaTreeDdUtil with the current ejb-jar, so they need
	 * ejbModule to be set.
	 */
	public void removeColumnReferences(String tableName, String columnName, String newColName) {
		SchemaTreeDdUtil.removeColumnReferences(tableName, columnName, newColName, ejbModule.getEjbJar());
	}

	public void removeTableReferences(String tableName, String newTableName) {
		SchemaTreeDdUtil.removeTableReferences(tableName, newTableName, ejbModule.getEjbJar());
	}

	public void removeDataSourceReferences(String dataSourceName) {
		SchemaTreeDdUtil.removeDataSourceReferences(dataSourceName, ejbModule.getEjbJar());
	}

	/**
	 * Only entity beans are touched, and only their "data-source-name" properties whose value
	 * equals oldName exactly. Session beans, and properties naming other data sources, stay as
	 * they are. With no module or ejb-jar it does nothing.
	 */
	public void renameDataSourceReferences(String oldName, String newName) {
		if ((ejbModule != null) && (ejbModule.getEjbJar() != null)) {
			Collection enterpriseBeans = EbuUtil.unNull(ejbModule.getEjbJar().getEjbList());
			for (Iterator i = enterpriseBeans.iterator(); i.hasNext();) {
				IEnterpriseBean enterpriseBean = (IEnterpriseBean) i.next();
				if (enterpriseBean instanceof IEntityBean) {
					Collection properties = EbuUtil.unNull(enterpriseBean.getPropertyList());
					for (Iterator j = properties.iterator(); j.hasNext();) {
						IProperty property = (IProperty) j.next();
						if ((property.getPropName().equals("data-source-name"))
								&& (property.getPropValue().equals(oldName)))
							property.setPropValue(newName);
					}
				}
			}
		}
	}

	public void syncSchemaTreeDD() {
		SchemaTreeDdUtil.syncSchemaTreeDD(context.getNode().getProject(), schemaTree, ejbModule.getEjbJar());
	}

	/**
	 * getTableNameList and getTableNames collect the same names after syncing, in descriptor
	 * order; one returns a list and the other an array.
	 */
	public ArrayList getTableNameList() {
		ArrayList tableNameList = new ArrayList();
		SchemaTreeDdUtil.syncSchemaTreeDD(context.getNode().getProject(), schemaTree, ejbModule.getEjbJar());
		Collection tableProperties = EbuUtil.unNull(ejbModule.getEjbJar().getTablePropertiesList());
		for (Iterator i = tableProperties.iterator(); i.hasNext();) {
			ITableProperties table = (ITableProperties) i.next();
			tableNameList.add(table.getTableName());
		}
		return tableNameList;
	}

	public String[] getTableNames() {
		SchemaTreeDdUtil.syncSchemaTreeDD(context.getNode().getProject(), schemaTree, ejbModule.getEjbJar());
		IEjbJar ejbJar = ejbModule.getEjbJar();
		ArrayList tableNameList = new ArrayList();
		Collection tableProperties = EbuUtil.unNull(ejbJar.getTablePropertiesList());
		for (Iterator i = tableProperties.iterator(); i.hasNext();) {
			ITableProperties table = (ITableProperties) i.next();
			tableNameList.add(table.getTableName());
		}
		return (String[]) tableNameList.toArray(new String[0]);
	}

	public boolean showPopUpOnStartup() {
		return false;
	}

	/**
	 * Returns the datasource of the first table whose name matches, or the empty string when no
	 * table or no "datasource" property is found. tableName must be non-null, because equals is
	 * called on it.
	 */
	public String lookupDataSourceNameForTable(String tableName) {
		String dataSourceName = "";
		SchemaTreeDdUtil.syncSchemaTreeDD(context.getNode().getProject(), schemaTree, ejbModule.getEjbJar());
		Collection tableProperties = EbuUtil.unNull(ejbModule.getEjbJar().getTablePropertiesList());
		for (Iterator i = tableProperties.iterator(); i.hasNext();) {
			Object tablePropertiesOrg = i.next();
			ITableProperties tableProperties2 = (ITableProperties) tablePropertiesOrg;
			if (tableName.equals(tableProperties2.getTableName())) {
				Collection properties = EbuUtil.unNull(((IPropertyParent) tableProperties2).getPropertyList());
				for (Iterator j = properties.iterator(); j.hasNext();) {
					IProperty property = (IProperty) j.next();
					if (property.getPropName().equals("datasource")) {
						dataSourceName = property.getPropValue().substring("serial://datasources/".length());
						return dataSourceName;
					}
				}
			}
		}
		return dataSourceName;
	}

	/**
	 * Returns true when newName is already among the project's JNDI data source names, and false
	 * when it is not.
	 */
	public boolean isUniqueDataSourceName(String newName) {
		SchemaTreeDdUtil.syncSchemaTreeDD(context.getNode().getProject(), schemaTree, ejbModule.getEjbJar());
		ArrayList dataSourceNameList = JndiDefinitionsUtil.getDataSourceNames(context.getNode().getProject());
		return dataSourceNameList.contains(newName);
	}

	/**
	 * Tries the base name first and then appends increasing numbers. ix is incremented before use,
	 * so the first suffix is 2. For example, if the base and base2 both exist, the result is
	 * base3.
	 */
	public String getUniqueDataSourceName() {
		SchemaTreeDdUtil.syncSchemaTreeDD(context.getNode().getProject(), schemaTree, ejbModule.getEjbJar());
		ArrayList dataSourceNameList = JndiDefinitionsUtil.getDataSourceNames(context.getNode().getProject());
		int ix = 1;
		String uniqueName = UNTITLED_DATA_SOURCE_BASE_NAME;
		while (dataSourceNameList.contains(uniqueName)) {
			ix++;
			uniqueName = UNTITLED_DATA_SOURCE_BASE_NAME + Integer.toString(ix);
		}
		return uniqueName;
	}

	public Emt getEmt() {
		return emt;
	}

	protected abstract void loadEmt();

	void resetEmtState() {
	}

	protected abstract DeploymentDescriptor[] getContent();

	/**
	 * Searches only the direct display children of the context node and returns the first
	 * StandardNode whose display name matches; it returns null when there is none.
	 */
	public Node findEjbNode(String nodeName) {
		Node[] children = context.getNode().getDisplayChildren();
		for (int i = 0; i < children.length; i++) {
			if ((children[i] instanceof StandardNode) && (children[i].getDisplayName().equals(nodeName)))
				return children[i];
		}
		return null;
	}

	/**
	 * Line mark that paints error lines white on red. One style is registered with the editor's
	 * style context when the class initializes.
	 */
	public static class EjbModelerErrorMark extends LineMark {
		public static final EjbModelerErrorMark SHARED_INSTANCE;

		private static final Color errorColor = new Color(255, 0, 0);

		private static Style errorStyle;

		static {
			errorStyle = EditorManager.getStyleContext().addStyle("error_line", (Style) null);
			errorStyle.addAttribute("DisplayName", ResTableLookup.getString(8));
			StyleConstants.setForeground(errorStyle, Color.white);
			StyleConstants.setBackground(errorStyle, errorColor);
			// SHARED_INSTANCE must be created after errorStyle is assigned, because the
			// constructor passes errorStyle to LineMark; any earlier and the mark would get a null
			// style.
			SHARED_INSTANCE = new EjbModelerErrorMark();
		}

		public EjbModelerErrorMark() {
			super(errorStyle);
		}
	}

	/**
	 * Message entry that links a file, line and column to the editor. Double-click style actions
	 * open the file, and selection only marks it.
	 */
	public static class EjbModelerErrorMessage extends Message {
		private String summary;

		private String detail;

		private int line;

		private int column;

		private FileNode fileNode;

		private LineMark mark;

		private static final Icon errorIcon;

		private static final Icon warningIcon = BrowserIcons.ICON_WARNING;

		static {
			errorIcon = BrowserIcons.ICON_ERROR;
		}

		/**
		 * Activation opens the file even if it is closed and focuses the editor.
		 */
		public void messageAction(Browser browser) {
			gotoErrorLocation(browser, true);
		}

		/**
		 * Selection moves only within a file that is already open, and shows the temporary mark
		 * rather than taking focus.
		 */
		public void selectAction(Browser browser) {
			gotoErrorLocation(browser, false);
		}

		private void gotoErrorLocation(Browser browser, boolean activate) {
			try {
				// The file must also be viewable as an error file under the build settings;
				// otherwise nothing happens.
				if ((activate || browser.isOpenNode(fileNode))
						&& BuildPropertyGroup.isErrorFileViewable(fileNode.getUrl())) {
					browser.setActiveNode(fileNode, activate);
					AbstractTextNodeViewer textViewer = (TextNodeViewer) browser.getViewerOfType(fileNode,
							textNodeViewerClass == null
							? (textNodeViewerClass = loadClass("com.borland.primetime.viewer.TextNodeViewer")) : textNodeViewerClass);
					// If no text viewer exists, the node stays active but no cursor move happens.
					if (textViewer == null)
						return;
					browser.setActiveViewer(fileNode, textViewer, activate);
					EditorPane editorPane = textViewer.getEditor();
					// A -1 line or column means unknown and becomes 1. It is written back to the
					// field, so later calls reuse 1.
					if (line == -1)
						line = 1;
					if (column == -1)
						column = 1;
					editorPane.gotoPosition(line, column, false, 2);
					if (activate)
						editorPane.requestFocus();
					else
						editorPane.setTemporaryMark(line, mark);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * fileNode is resolved from the project by URL. The visible text is built from the file
		 * name and detail, and errors also get the error foreground colour.
		 */
		public EjbModelerErrorMessage(Project project, Url sourceUrl, boolean isError, String detail, int line, int column,
				LineMark mark, String summaryIn) {
			this.detail = detail;
			this.line = line;
			this.column = column;
			this.mark = mark;
			this.summary = summaryIn;
			fileNode = project.getNode(sourceUrl);
			setText(Strings.format(ResTableLookup.getString(6), sourceUrl.getName(), detail));
			setIcon(isError ? errorIcon : warningIcon);
			if (isError)
				setForeground(BrowserPropertyGroup.getErrorTextForegroundColor());
		}
	}

	private void validateDescriptors() throws SAXException, IOException {
	}

	/**
	 * Drops the model and module references and deactivates both panels. Query methods that read
	 * ejbModule then need a new activation before they can be used again.
	 */
	public void deactivate() {
		emt = null;
		ejbModule = null;
		if (ejbModelerRootPane != null)
			ejbModelerRootPane.deactivate();
		if (schemaPanel != null)
			schemaPanel.deactivate();
	}

	/**
	 * A SAXException from validation shows an OK/Cancel error dialog, and OK yields true. Cancel,
	 * any other exception, or skipping validation all end at false.
	 */
	boolean checkTargetingDescriptors() {
		// descriptor validation is switched off: the condition never holds
		if (bCanTarget && false) {
			try {
				validateDescriptors();
			}
			catch (SAXException e) {
				if (JOptionPane.showConfirmDialog(Browser.getActiveBrowser(), e.getMessage(),
						ResTableLookup.getString(7), JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE,
						null) == JOptionPane.OK_OPTION)
					return true;
			}
			catch (Exception e) {
			}
		}
		return (false);
	}

	/**
	 * The literals are the receivers of equals, so a null name returns false instead of throwing.
	 */
	protected boolean isCheckedDescriptor(String name) {
		return "ejb-jar.xml".equals(name)
				|| "ejb-inprise.xml".equals(name) || "ejb-borland.xml".equals(name);
	}

	/**
	 * A new array is built on every call, so callers may change the one they receive.
	 */
	protected String[] getInpriseDescriptorName() {
		return new String[]{"ejb-inprise.xml", "ejb-borland.xml"};
	}

	/**
	 * Factory hook that subclasses can override to supply their own descriptor type.
	 */
	protected AbstractDeploymentDescriptor newDeploymentDescriptor(String descriptorName, long contentTime,
			byte[] contentBytes) {
		return new DeploymentDescriptor(descriptorName, contentTime, contentBytes);
	}

	/**
	 * Any failure while resolving the active project's app server, such as a missing project or
	 * server, counts as not targeting WebLogic.
	 */
	public void refreshAppServerTargeting() {
		try {
			targetingWebLogic = AppServerManager.getAppServer(context.getBrowser().getActiveProject())
					.getTargeting() instanceof WebLogicTargeting60;
		}
		catch (Exception ex) {
			targetingWebLogic = false;
		}
	}

	/**
	 * context must be assigned before refreshAppServerTargeting and the panels, which all read the
	 * browser from it. The root pane receives this manager while construction is still under way.
	 */
	public AbstractEjbModelerManager(Context context, EjbModelerViewer viewer) {
		disableVerify = false;
		ddeBufferManagerListening = true;
		schemaTree = null;
		ejbFileListArray = null;
		layoutMap = null;
		schemaPanel = null;
		ejbModelerRootPane = null;
		emt = null;
		ejbModule = null;
		refreshBypass = false;
		descriptors = null;
		modelerDescriptors = null;
		webLogicVersion = "";
		webLogicRdbmsJar = null;

		this.context = context;
		this.viewer = viewer;
		try {
			// Probes for the vbroker class only to set bCanTarget; if the class is missing, the
			// flag stays false.
			Class.forName("com.inprise.vbroker.util.Version");
			bCanTarget = true;
		}
		catch (ClassNotFoundException ex) {
		}
		refreshAppServerTargeting();
		ejbModelerRootPane = new EjbModelerRootPane(context.getBrowser(), this);
		// schemaTree was set to null above, so a fresh tree is always built here, with a single
		// root node named for data sources.
		if (schemaTree == null) {
			schemaTree = new SchemaTree();
			SchemaNode rootNode = new SchemaNode();
			rootNode.setName(DATA_SOURCE_ROOT_NODE_NAME);
			schemaTree.setRoot(rootNode);
		}
		schemaPanel = new SchemaPanel(context.getBrowser(), schemaTree);
	}

}
