package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.datamodeler.linkagedlg.RelationshipInfo;
import com.borland.jbuilder.wizard.ejb.EJBWizard;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalBooleanProperty;

/**
 * Maintains the state of the Entity EJB Modeler.
 *
 * @see EntityModelerWizard
 */
public class EntityWizardState {

  /**
   * The "master" table model that contains all tables that are available
   * for selection in the JBuilder Entity EJB Generator.
   */
  private TableModel[] availableTableModels;

  /**
   * The TableModels that have been selected by the user in the JBuilder
   * Entity EJB Generator.
   */
  private TableModel[] selectedTableModels;

  /**
   * The TableModel for the table select on the Map Columns wizard page.
   */
  private TableModel currentTableModel;

  /**
   * Information for the JDBC database.
   */
  private DataSourceInfo dataSourceInfo;

  /**
   * The package for the generated beans.
   */
  private String beansPackage = "";

  /**
   * The <code>FileNode</code> of the EJB Group selected by the user.
   */
  private FileNode groupFileNode;

  /**
   * The wizard project.
   */
  private JBProject project;

  /**
   * The user's JBuilder browser instance
   */
  private Browser browser;

  /**
   * <code>true</code> causes CMP 1.0 beans to be generated.
   */
  private boolean generateCmp10Beans;
  /**
   * <code>true</code> causes CMP 1.1 beans to be generated.
   */
  private boolean generateCmp11Beans;
  /**
   * <code>true</code> causes CMP 2.0 beans to be generated.
   */
  private boolean generateCmp20Beans;
  /**
   * <code>true</code> causes header comments for generated bean classes.
   */
  private boolean generateHeaderComments;
  /**
   * <code>true</code> causes a findAll() method to be added to the home
   * interface
   */
  private boolean generateFindAll;
  /**
   * <code>true</code> causes EJB version 2.0 code to be added
   */
  private boolean generate20Style;

  /**
   * The connection pool name.
   */
  private String poolName;

  /**
   * <code>true</code> associates the data source JNDI name.
   */
  private boolean associateDataSourceJndiName;

  /**
   * The superclass for the generated beans.
   */
  private String baseClass;

  /**
   * <code>true</code> retrieves the linkages from the database.
   */
  private boolean rebuildRelationships;

  /**
   * <code>true</code> generates the schema from the database.
   */
  private boolean generateSchema;

  /**
   * Persisted defaults under the "wizards.entitybeanmodeler" group. The constructor reads them and
   * saveOptions writes them back.
   */
  static final GlobalBooleanProperty generateSchemaProperty;
  static final GlobalArrayProperty replaceHistoryProperty;
  static final GlobalBooleanProperty generateFindAllProperty =
      new GlobalBooleanProperty("wizards.entitybeanmodeler",
                                "generateFindAll", false);
  static final GlobalBooleanProperty generateEjb20Property;
  static final GlobalBooleanProperty generateCmp20Property;
  static final GlobalBooleanProperty generateCmp11Property;
  static final GlobalBooleanProperty generateCmp10Property;

  static {
    generateCmp10Property = new GlobalBooleanProperty("wizards.entitybeanmodeler",
                                            "generateCmp10", false);
    // Only CMP 1.1 generation defaults to true among the CMP choices.
    generateCmp11Property = new GlobalBooleanProperty("wizards.entitybeanmodeler",
                                            "generateCmp11", true);
    generateCmp20Property = new GlobalBooleanProperty("wizards.entitybeanmodeler",
                                            "generateCmp20", false);
    generateEjb20Property = new GlobalBooleanProperty("wizards.entitybeanmodeler",
                                            "generateEjb20", false);

    replaceHistoryProperty =
      new GlobalArrayProperty("wizards.entitybeanmodeler",
                              "replace_history");
    generateSchemaProperty = new
      GlobalBooleanProperty("wizards.entitybeanmodeler", "generateSchema", true);
  }

  public void setRebuildRelationships(boolean rebuildRelationships) {
    this.rebuildRelationships = rebuildRelationships;
  }

  public boolean isRebuildRelationships() {
    return rebuildRelationships;
  }

  public void setGenerateSchema(boolean generateSchema) {
    this.generateSchema = generateSchema;
  }

  public boolean isGenerateSchema() {
    return generateSchema;
  }

  public void setGenerateCmp10Beans(boolean generateCmpBeans) {
    this.generateCmp10Beans = generateCmpBeans;
  }

  public boolean getGenerateCmp10Beans() {
    return generateCmp10Beans;
  }

  /**
   * Despite the name, this removes every relationship of every available table from the TableModel
   * registry. A null array is skipped, but each table's relationship array must be non-null.
   */
  public void validateRelationships()
  {
    if (getAvailableTableModels() != null)
    {
      int len = getAvailableTableModels().length;
      for (int i = 0; i < len; i++)
      {
        RelationshipInfo[] ris = getAvailableTableModels()[i].getRelationships();
        for (int j = 0; j < ris.length; j++)
        {
          TableModel.removeRelationship(ris[j]);
        }
      }
    }
  }

  /**
   * Persists the current choices as defaults for the next wizard run. The header setting is shared
   * with the class wizard, so changing it here also changes that wizard's default.
   */
  public void saveOptions() {
    // Save user's options
    generateCmp10Property.setBoolean(getGenerateCmp10Beans());
    generateCmp11Property.setBoolean(getGenerateCmp11Beans());
    generateCmp20Property.setBoolean(getGenerateCmp20Beans());
    generateEjb20Property.setBoolean(getGenerate20Style());
    generateFindAllProperty.setBoolean(getGenerateFindAll());
    generateSchemaProperty.setBoolean(isGenerateSchema());
    // share these with BasicClassWizard
    BasicClassWizard.CLASSWIZARD_HEADERS.setBoolean(getGenerateHeaderComments());
    EJBWizard.addEjbSuperclassListItem(getBaseClass());
  }

  /**
   * Returns null while no project has been set, for example before invokeWizard runs.
   */
  public AppServer getTargetAppServer() {
    if (getProject() == null)
      return null;
    else
      return AppServerManager.getAppServer(getProject());
  }

  public String getBaseClass() {
    return baseClass;
  }

  public void setBaseClass(String baseClass) {
    this.baseClass = baseClass;
  }

  public TableModel getCurrentTableModel() {
    return currentTableModel;
  }

  public void setCurrentTableModel(TableModel currentTableModel) {
    this.currentTableModel = currentTableModel;
  }

  /**
   * DataSourceJNDIName: Datasource name JBuilder will use to package into
   * the XML schema file for the Bean files.
   * @return Data source JNDI name if there is one
   */
  public String getDataSourceJndiName() {
    return dataSourceInfo != null? dataSourceInfo.getJndiName(): null;
  }

  public void setAssociateDataSourceJndiName(boolean aAssociateDataSourceJndiName) {
    associateDataSourceJndiName = aAssociateDataSourceJndiName;
  }

  public boolean isAssociateDataSourceJndiName() {
    return associateDataSourceJndiName;
  }

  public void setPoolName(String poolName) {
    this.poolName = poolName;
  }

  public String getPoolName() {
    return poolName;
  }

  public void setGenerateHeaderComments(boolean generateComments) {
    this.generateHeaderComments = generateComments;
  }

  public boolean getGenerateHeaderComments() {
    return generateHeaderComments;
  }

  public void setGenerateFindAll(boolean generateFindAll) {
    this.generateFindAll = generateFindAll;
  }

  public boolean getGenerateFindAll() {
    return generateFindAll;
  }

  public void setGenerate20Style(boolean generate20Style) {
    this.generate20Style = generate20Style;
  }

  public boolean getGenerate20Style() {
    return generate20Style;
  }

  public void setGenerateCmp20Beans(boolean generateCmp20Beans) {
    this.generateCmp20Beans = generateCmp20Beans;
  }

  public boolean getGenerateCmp20Beans() {
    return generateCmp20Beans;
  }

  public void setGenerateCmp11Beans(boolean generateCmp11Beans) {
    this.generateCmp11Beans = generateCmp11Beans;
  }

  public boolean getGenerateCmp11Beans() {
    return generateCmp11Beans;
  }

  public void setGroupFileNode(FileNode groupNode) {
    this.groupFileNode = groupNode;
  }

  public FileNode getGroupFileNode() {
    return groupFileNode;
  }

  public void setSelectedTableModels(TableModel[] tableModels) {
    this.selectedTableModels = tableModels;
  }

  public TableModel[] getSelectedTableModels() {
    return selectedTableModels;
  }

  public void setAvailableTableModels(TableModel[] tableModels) {
    this.availableTableModels = tableModels;
  }

  public TableModel[] getAvailableTableModels() {
    return availableTableModels;
  }

  public void setProject(JBProject project) {
    this.project = project;
  }

  public JBProject getProject() {
    return project;
  }

  public void setBrowser(Browser browser) {
    this.browser = browser;
  }

  public Browser getBrowser() {
    return browser;
  }

  public void setBeansPackage(String beansPackage) {
    this.beansPackage = beansPackage;
  }

  public String getBeansPackage() {
    return beansPackage;
  }

  /**
   * Closes an open database and ignores close failures. The info is always cleared afterwards, so
   * a second call does nothing.
   */
  public void shutdown() {
    try {
      if (dataSourceInfo != null && ((DatabaseInfo) dataSourceInfo).isOpen())
        ((DatabaseInfo) dataSourceInfo).closeDatabase();
    }
    catch (Exception ignore) {}
    finally {
      dataSourceInfo = null;
    }
  }

  public DataSourceInfo getDataSourceInfo() {
    return dataSourceInfo;
  }

  /**
   * Replacing the data source with a different object discards both table lists (sets them to
   * empty arrays, not null), because they described the old source. Passing the same object keeps
   * them.
   */
  public void setDataSourceInfo(DataSourceInfo DataSourceInfo) {
    if (this.dataSourceInfo != DataSourceInfo) {
      this.dataSourceInfo = DataSourceInfo;
      selectedTableModels = new TableModel[0];
      availableTableModels = new TableModel[0];
    }
  }

  /**
   * Loads saved defaults and then installs a fresh data source. That call also leaves the table
   * arrays empty, not null.
   */
  public EntityWizardState() {
    generateCmp10Beans = generateCmp10Property.getBoolean();
    generateCmp11Beans = generateCmp11Property.getBoolean();
    generateCmp20Beans = generateCmp20Property.getBoolean();
    generate20Style = generateEjb20Property.getBoolean();
    generateFindAll = generateFindAllProperty.getBoolean();
    generateHeaderComments = BasicClassWizard.CLASSWIZARD_HEADERS.getBoolean();
    generateSchema = generateSchemaProperty.getBoolean();

    // initialize
    poolName = null;
    associateDataSourceJndiName = false;
    currentTableModel = null;
    baseClass = null;
    rebuildRelationships = false;
    setDataSourceInfo(new DataSourceInfo());
  }
}
