/*
 * Holds the shared state behind a data-modeling dialog: the query models, the current query, the
 * master-detail diagram, the transaction groups and the panels that show them. Loading reads a
 * data module description from a Java file. loadQueriesFromDescriptors builds one query model per
 * descriptor, then setupRelationships rebuilds the links and setupTransactions rebuilds the
 * groups. Saving goes the other way: saveDataModule writes databases, queries, parameter rows,
 * links and transactions into a DataModuleDesc, commits it and builds the affected project nodes.
 * The held dataModuleDesc, the file name and the dirty flag connect opening and saving. The
 * browser, frame, dialog, panels and field picker must be set through the setters first, because
 * most methods use them without null checks.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.RuntimeMetaData;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.cmt.editors.ConnectionDescriptorEditor;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.design.datamodeler.DataModelerConfig;
import com.borland.jbuilder.designer.DesignerPropertyGroup;
import com.borland.jbuilder.dmm.DataModuleDesc;
import com.borland.jbuilder.dmm.DataModuleModel;
import com.borland.jbuilder.dmm.DatabaseDesc;
import com.borland.jbuilder.dmm.Description;
import com.borland.jbuilder.dmm.ParameterRowDesc;
import com.borland.jbuilder.dmm.QueryDesc;
import com.borland.jbuilder.dmm.StorageDataSetDesc;
import com.borland.jbuilder.dmm.TransactionDesc;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.PackageNode;
import com.borland.jbuilder.wizard.app.DataModuleWizard;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.datamodeler.diagram.DefaultDiagramModel;
import com.borland.jbuilder.wizard.datamodeler.linkagedlg.LinkageDlg;
import com.borland.jbuilder.wizard.datamodeler.linkagedlg.RelationshipInfo;
import com.borland.jdbcx.common.ExplorerBean;
import com.borland.jdbcx.common.ParameterInfo;
import com.borland.jdbcx.common.SqlTableInfo;
import com.borland.jdbcx.fieldpicker.FieldPickerComponent;
import com.borland.jdbcx.metadata.ColumnInfo;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.jdbcx.metadata.FieldGroupInfo;
import com.borland.jdbcx.metadata.TableInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

public class DataModelerInfo {
  /**
   * Reset to true at the start of every saveDataModule call and cleared only when that save
   * throws; read through isGoodIDL.
   */
  private boolean goodIdl;
  /**
   * Compared against lower-cased file names, so both extensions must stay lower case.
   */
  static String idlExtension = ".idl";
  static String javaExtension = ".java";
  /**
   * Guards invokeLinkDialog against re-entry; set on entry and cleared on each return path of that
   * method.
   */
  private boolean linkDialogActive;
  /**
   * TransactionGroupInfo entries, appended by setupTransactions and written out by saveDataModule;
   * clearTransactionGroups swaps in an empty vector.
   */
  private Vector transactionGroups;
  private boolean dirty;
  private FieldPickerComponent fieldPickerComponent;
  private PanelGroupBy panelGroupBy;
  private PanelWhere panelWhere;
  private PanelTest panelTest;
  private PanelOrderBy panelOrderBy;
  private PanelColumns panelColumns;
  private PanelCurrentQuery panelCurrentQuery;
  private PanelQueries panelQueries;
  private DataModelerDialog dataModelerDialog;
  private Browser browser;
  private Frame frame;
  private DefaultListModel listModelFields;
  private DefaultDiagramModel diagramModelQueries;
  private QueryInfo currentQueryInfo;
  /**
   * Every query model, including new ones that isNewQuery reports; most save and link logic
   * filters those out through getQueryInfoListNoNews.
   */
  private Vector queryInfoList;
  private String projectDirName;
  /**
   * Computed by formModuleNameDefault from the queries' table names, with a generated fallback.
   */
  private String moduleName;
  /**
   * Overwritten with fileName by every setFileName call; saveDataModule derives a separate name
   * for it only when it generates entities.
   */
  private String serverModuleFileName;

  private String fileName;

  /**
   * Description that currently backs the model; releaseDataModuleDesc must run before it is
   * replaced, as openOrSaveFile and resetToNewModel do.
   */
  private DataModuleDesc dataModuleDesc;

  /**
   * Created lazily by getDataModuleModel from the active project.
   */
  private DataModuleModel dataModuleModel;

  /**
   * Links a detail query to a master. With predetermined false it shows the linkage dialog; with
   * true it applies the computed links without showing it. Afterwards it rebuilds every diagram
   * link from each saved query's RelationshipInfo. The detail must be non-null once the early
   * checks pass.
   */
  public void invokeLinkDialog(QueryInfo master, QueryInfo detail,  boolean predetermined) {
    if (linkDialogActive == true) {
      return;
    }
    linkDialogActive = true;

    // With no master given, the master the detail already links to is reused.
    if (master == null  &&  detail != null  &&  detail.getRelationshipInfo().hasRelationships())
      master = (QueryInfo)detail.getRelationshipInfo().getMasterRI();


    // A detail already linked to a different master is refused with an information message, and
    // the guard flag is reset before returning.
    if (detail != null  &&  detail.getRelationshipInfo().hasRelationships() &&  master != null &&
        (detail.getRelationshipInfo().getMasterRI() != master) ) {
      JOptionPane.showMessageDialog(getFrame(), Messages.getString(32),
  Messages.getString(154), JOptionPane.
                                    INFORMATION_MESSAGE);
      linkDialogActive = false;
      return;
    }

    // New queries cannot take part in a link, whether as master or as detail, so the call stops
    // here.
    if ( (detail != null  &&  detail.isNewQuery()) ||
        (master != null  &&  master.isNewQuery()) ) {
        JOptionPane.showMessageDialog(getFrame(), Messages.getString(127),
    Messages.getString(154), JOptionPane.
                                      INFORMATION_MESSAGE);
        linkDialogActive = false;
        return;
    }
    // Only saved queries are offered to the dialog, and the same array serves as both the master
    // list and the detail list.
    Vector queryInfoList = new Vector();
    getQueryInfoListNoNews(queryInfoList);
    QueryInfo[] queryInfoArray = new QueryInfo[queryInfoList.size()];
    queryInfoList.copyInto(queryInfoArray);

    // Picks a default master only when the detail is the first saved query. For example, with
    // saved queries [A, B, C] and detail A, B becomes the master; with detail B, the master stays
    // null.
    if (master == null  &&
        queryInfoArray.length > 0  &&
        detail == queryInfoArray[0]  &&
        queryInfoArray.length > 1) {
      master = queryInfoArray[1];
    }

    // The predetermine flag is forced on for a detail with no relationship yet, even when the
    // caller passed false.
    boolean alreadyHasRelationship= detail.getRelationshipInfo().hasRelationships();
    detail.getRelationshipInfo().setPredetermine (predetermined | !alreadyHasRelationship);
    LinkageDlg dialog = new LinkageDlg(queryInfoArray,
                                       queryInfoArray,
                                       master,
                                       detail,
                                       predetermined,
                                       true);
    dialog.setEnableDirectionality(false);
    // In the interactive path, the relations are stripped from every query's SQL before the modal
    // dialog opens. After it closes, ensureRelationships puts them back from the possibly edited
    // RelationshipInfo, even if the user cancelled.
    if (predetermined == false) {
      for (int i = 0; i < queryInfoArray.length; i++ ) {
        queryInfoArray[i].removeRelationsFromSql(queryInfoArray[i].getRelationshipInfo());
      }
      dialog.setLocationRelativeTo(getDataModelerDialog());
      dialog.show();
      for (int i = 0; i < queryInfoArray.length; i++ ) {
        queryInfoArray[i].ensureRelationships();
      }
    }
    // Predetermined calls apply the result without consulting the dialog; interactive calls apply
    // it only when the dialog was not cancelled.
    if (dialog.notCancelled() || predetermined) {
      if (predetermined) {
        for (int i = 0; i < queryInfoArray.length; i++ ) {
          queryInfoArray[i].ensureRelationships();
        }
      } else {  //not predetermined, so we're coming from the dialog
        // Only user edits from the dialog mark the model dirty; automatic linking leaves the flag
        // unchanged.
        setDirty(true);
      }
      // The queries panel is reordered and refreshed before the diagram is rebuilt.
      panelQueries.reorderQueries();
      panelQueries.updateSQL();
      panelQueries.update();
      // The dialog's resulting relationship is stored on its own detail query, so the diagram pass
      // below sees it.
      RelationshipInfo ri = dialog.getRelationshipInfo();
      ri.getDetailRI().setRelationshipInfo(ri);
      // Every link is removed first and then re-added from each query's current relationship, so
      // stale or duplicate links cannot remain.
      for (int i = 0; i < queryInfoArray.length; i++ ) {
        getDiagramModelQueries().removeLink(queryInfoArray[i].getRelationshipInfo());
      }
      for (int i = 0; i < queryInfoArray.length; i++ ) {
        RelationshipInfo ri2 = queryInfoArray[i].getRelationshipInfo();

        if (ri2 != null && ri2.hasRelationships()) {
          getDiagramModelQueries().addLink(ri2,
                                           ri2.
                                           getMasterRI(),
                                           ri2.
                                           getDetailRI(),
                                           getLinkTypeFromRelationshipType(ri2.
              getRelationType()));
        }
      }

    }
    // Runs on both the accepted and the cancelled path; the early returns above reset the flag
    // themselves.
    dialog.shutdown();
    linkDialogActive = false;
  }

  /**
   * Maps a relationship type to a diagram link type. Values 1 to 4 pass through unchanged and
   * anything else becomes 0; for example, 3 gives 3 and 7 gives 0.
   */
  public static int getLinkTypeFromRelationshipType(int relationshipType) {
    int linkType;
    switch (relationshipType) {
      case 1:
        linkType = 1;
        break;
      case 2:
        linkType = 2;
        break;
      case 3:
        linkType = 3;
        break;
      case 4:
        linkType = 4;
        break;
      default:
        linkType = 0;
        break;
    }
    return linkType;
  }

  /**
   * qda and qia are parallel: entry i of each describes the same query, and qia must be at least
   * as long as qda. For each descriptor that has a master data set, it rebuilds the
   * RelationshipInfo and adds a diagram link.
   */
  public void setupRelationships(QueryDesc[] qda, QueryInfo[] qia) throws DataModelerException {
    for (int i = 0; i < qda.length; i++) {
      QueryInfo qi = qia[i];
      QueryDesc qdOfDetail = qda[i];
      // A null master data set means query i is not a detail, so it is skipped.
      Description descOfMaster = (Description) qdOfDetail.getMasterDataSet();
      if (descOfMaster != null) {
        int whichMaster = -1;
        QueryDesc qd = (QueryDesc) descOfMaster;
        // The master is matched by object identity within qda; a master descriptor outside the
        // array aborts the whole setup with an exception.
        for (int j = 0; j < qda.length; j++) {
          if (qd == qda[j]) {
            whichMaster = j;
            break;
          }
        }
        if (whichMaster == -1)
          throw new DataModelerException(Messages.getString(42));

        RelationshipInfo ri = qi.getRelationshipInfo();
        // Names from getMasterColumns are looked up in the master query's tables, and names from
        // getDetailColumns in query i's own tables; the two arrays are paired by index.
        String[] columnsDetailToMaster = qda[i].getMasterColumns();
        String[] columnsMaster = qda[i].getDetailColumns();
        String nameOfMaster = descOfMaster.getName(); //master's label

        ri.setMasterRI(qia[whichMaster]);
        ri.setDetailRI(qi);
        // Column [j][0] is the master column and [j][1] the detail column; saveDataModule writes
        // them back in the same order.
        ColumnInfo[][] pairs = new ColumnInfo[columnsDetailToMaster.length][2];
        for (int j = 0; j < columnsDetailToMaster.length; j++) {
          //find master field
          Vector v = qia[whichMaster].getTableInfoList();
          // The first table in the query's table list that contains the name wins, so a name
          // present in two tables resolves to the earlier one.
          ColumnInfo ci = null;
          for (int k = 0; k < v.size(); k++) {
            TableInfo ti = (TableInfo) v.elementAt(k);
            ci = ti.findField(columnsDetailToMaster[j]);
            if (ci != null) {
              break;
            }
          }
          if (ci != null) {
            pairs [j][0] = ci;
            v = qi.getTableInfoList();
            // ci is reset here, so a master column that is found but a detail column that is
            // missing still leaves ci null and triggers the exception below.
            ci = null;
            for (int k = 0; k < v.size(); k++) {
              TableInfo ti = (TableInfo) v.elementAt(k);
              ci = ti.findField(columnsMaster[j]);
              if (ci != null) {
                break;
              }
            }
            if (ci != null) {
              pairs [j][1] = ci;
            }
          }
          // Covers a missing column on either side; any one unresolved pair fails the entire load.
          if (ci == null) {
            throw new DataModelerException(Messages.getString(42));
          }
        }
        ri.setRelationshipPairs(pairs);
        // Fetch-as-needed and cascade flags are copied from the descriptor into the relationship.
        ri.setDelayDetail(qda[i].isFetchAsNeeded());
        ri.setCascadeDelete(qda[i].isCascadeDeletes());
        ri.setCascadeUpdate(qda[i].isCascadeUpdates());

        getDiagramModelQueries().addLink(ri,
                                         ri.getMasterRI(),
                                         ri.getDetailRI(),
                                         getLinkTypeFromRelationshipType(ri.getRelationType()));
      }
    }

  }

  /**
   * setupTransactions
   *
   * @param tda TransactionDesc[]
   * @param qda QueryDesc[]
   * @param qia QueryInfo[]
   * @throws DataModelerException
   */
  public void setupTransactions(TransactionDesc[] tda, QueryDesc[] qda,                                 QueryInfo[] qia) throws DataModelerException {
    // Turns each TransactionDesc into a TransactionGroupInfo holding the query models its data
    // sets map to.
    TransactionGroupInfo tgi;
    // A null array leaves the existing groups untouched; groups are appended and never cleared
    // here.
    if (tda == null) {
      return;
    }
    for (int i = 0; i < tda.length; i++) {
      tgi = new TransactionGroupInfo(tda[i].getName());
      StorageDataSetDesc[] dda = tda[i].getDataSets();

      for (int j = 0; j < dda.length; j++) {
        // Each data set is cast to QueryDesc and matched by identity against qda; a data set
        // outside qda throws.
        QueryDesc qd = (QueryDesc) dda[j];
        int whichQuery = -1;
        for (int k = 0; k < qda.length; k++) {
          if (qd == qda[k]) {
            whichQuery = k;
            break;
          }
        }
        if (whichQuery == -1)
          throw new DataModelerException(Messages.getString(43));
        tgi.addQuery(qia[whichQuery]);
      }
      transactionGroups.addElement(tgi);
    }
  }

  /**
   * Points the current query at the database and SQL of a QueryDescriptor; it does nothing without
   * a descriptor or a current query.
   */
  public void initFromQueryDescriptor(QueryDescriptor qds) {
    if (qds == null || getCurrentQueryInfo() == null) {
      return;
    }
    QueryInfo qi = getCurrentQueryInfo();
    Database database = qds.getDatabase();
    DatabaseInfo dbi = getFieldPickerComponent().getDatabaseInfo(database);

    // The picker's selection follows the database so the panels show that database's tables.
    qi.setDatabaseInfo(dbi);
    ( (ExplorerBean) getFieldPickerComponent()).selectDatabaseInfo(dbi);

    String strSQL = qds.getQueryString();
    // Blank or whitespace-only SQL clears the query's statement. Otherwise the database metadata
    // is loaded first when needed, so that parsing can resolve tables.
    if (strSQL != null && strSQL.trim().length() > 0) {
      try {
        if (dbi.isLoaded() == false) {
          dbi.loadDatabase(null, null);
        }

        // Load and parse errors are swallowed, and the panels are refreshed either way.
        qi.parseSql(qds.getQueryString());
      }
      catch (Exception e) {
      }
    }
    else {
      qi.removeSqlStatement();

    }
    update();
  }

  /**
   * Replaces every query in the panel with one model per descriptor that has a DatabaseDesc.
   * Descriptors without one are skipped, so the arrays built below can be shorter than qd and
   * their indexes can differ from it.
   */
  void loadQueriesFromDescriptors(QueryDesc[] qd, TransactionDesc[] td) throws DataModelerException {
    boolean fResult = true;
    getPanelQueries().removeAllQueries();
    Vector vDescriptions = null;
    QueryInfo qi = null;
    Vector qia = new Vector();
    Vector qda = new Vector();
    for (int i = 0; i < qd.length; i++) {
      DatabaseDesc ddb = qd[i].getDatabase();
      if (ddb != null) {
        qi = getPanelQueries().addQuery();
        qia.addElement(qi);
        qda.addElement(qd[i]);
        ConnectionDescriptor cd = ddb.getConnection();
        // A connection the picker cannot resolve aborts the load with an exception.
        DatabaseInfo dbi = getFieldPickerComponent().getDatabaseInfo(cd, true);
        if (dbi == null) {
          fResult = false;
          throw new DataModelerException(Messages.getString(39));
        }
        else if (dbi.isOpen() == false) {
          dbi.setLoadOnOpen(8);
          String strPassword = cd.getPassword();
          String strLogon = cd.getUserName();
          Properties pie = cd.getProperties();
          fResult = dbi.openDatabase(getFrame(), strLogon, strPassword, pie, null);
          if (fResult == false && strPassword != null && strPassword.length() == 0) {
            fResult = dbi.openDatabase(getFrame(), null, null, null, null);
          }
        }
        if (fResult == false) {
          throw new DataModelerException(Messages.getString(39));
        } else {
          // The live Database is attached under the same internal key that findOrAddDatabase uses,
          // and the DatabaseDesc is then set on the query descriptor again.
          ddb.addUserData("[internal]ExistingConnection"
                             , dbi.getDatabase());
          qd[i].setDatabase(ddb);
        }
        qi.setDatabaseInfo(dbi);
        qi.setQueryDesc(qd[i]);

        try {
          // Any parse failure is rethrown with its message formatted into a DataModelerException.
          qi.parseSql(qd[i].getQueryString());
        }
        catch (Exception e) {
          throw new DataModelerException(Strings.format(Messages.getString(41),
                                      e.getMessage()));
        }
        qi.updateTablesAndColumnsLists();

        // Each loaded query becomes current in turn, so the last loaded one is current at the end.
        setCurrentQueryInfo(qi);
        if (i == 0) {
          QueryInfo qi1st = qi;
        }
        getPanelQueries().updateSQL();
      } //  if (ddb != null) {
    }
    // Copies the parallel vectors into arrays so that index i of each refers to the same query.
    int count = qia.size();
    QueryInfo[] qiaArray = new QueryInfo[count];
    QueryDesc[] qdaArray = new QueryDesc[count];
    for (int i = 0; i < count; i++) {
      qiaArray[i] = (QueryInfo) qia.elementAt(i);
      qdaArray[i] = (QueryDesc) qda.elementAt(i);
    }
    // Relationships are set up only after all queries are loaded, because a master can appear
    // later in the array than its detail.
    setupRelationships(qdaArray, qiaArray);
    setupTransactions(td, qdaArray, qiaArray);
    update();
    getPanelQueries().updateSQL();
    getPanelCurrentQuery().refreshColumns();
  }

  /**
   * Url of the node written by the last save, or of the server module file when entities were
   * generated.
   */
  private Url savedUrl = null;
  /**
   * fOpen true only picks and records a file name for a later save, as writeFile uses it; fOpen
   * false loads queries from an existing file. A null path shows a chooser and validates the
   * choice, while a given path skips both. It returns true only when a path survives and, when
   * loading, the load succeeds.
   */
  boolean openOrSaveFile(boolean fOpen, String path) {

    boolean fResult = false;

    DataModuleDesc idlDataModuleDesc = null;

    int nodeAdded = 0;

    UrlChooser uc;
    if (path == null) {
      uc = new UrlChooser(dataModelerDialog, 0, null);
      uc.setTitle(fOpen ? Messages.getString(136) :
                  Messages.getString(107));
      uc.setMultiSelectionEnabled(false);
      uc.addUrlFilter(new JavaFileFilter());
      uc.show();
      uc.dispose();



      String fn = getFileName();
      if (new File(fn)
          .getParentFile() != null) {
      }

      boolean fDirExists = false;
      // A cancelled chooser returns no Url, so path stays null and the method returns false.
      if (uc.getUrl() != null) {
        File hf = uc.getUrl().getFileObject();
        String p = hf.getParent();
        String fnn = hf.getName();
        String fnn1 = fnn.toLowerCase();
        boolean fEndsInIdl = fnn1.endsWith(idlExtension);
        boolean fEndsInJava = fnn1.endsWith(javaExtension);
        path = p + File.separator + fnn;
        // Loading requires an existing file ending in .java; saving also requires the .java
        // ending. Any other choice shows a message and clears path.
        if (fOpen == false) {
          if (hf.exists() == false) {
            JOptionPane.showMessageDialog(getFrame(), Messages.getString(46),
                                          Messages.getString(9), JOptionPane.INFORMATION_MESSAGE);
            path = null;
            fResult = false;
          }
          else {
            if ( fEndsInJava == false) { //not a known file type
                   path = null;
                   fResult = false;
                   JOptionPane.showMessageDialog(getFrame(), Messages.getString(106),
                     Messages.getString(9), JOptionPane.INFORMATION_MESSAGE);
            }
          }
        }
        else {
          if (fEndsInJava == false) { //not a known file type
                   path = null;
                   fResult = false;
                   JOptionPane.showMessageDialog(getFrame(), Messages.getString(102),
                     Messages.getString(9), JOptionPane.INFORMATION_MESSAGE);

          }
        }
      }
    }
    if (path != null) {
      String opened = path.toLowerCase();
      boolean fOpenIsIDL = opened.endsWith(idlExtension);
      boolean fOpenIsJava = opened.endsWith(javaExtension);
      fResult = true;
      // The description comes from the project's node for the chosen file.
      if (fOpen == false) { // load the queries stored in the chosen file
        try {
          DataModuleModel dataModel = getDataModuleModel();
          Url idlURL = new Url(new File(path));
          idlDataModuleDesc = dataModel.getDataModuleDesc(
              ( (JBProject) browser.getProjectView().getActiveUserProject()).
              getNode(idlURL));
          QueryDesc[] idl_qda = idlDataModuleDesc.getQueries();
          // A file with no queries is still accepted when it ends in .java; other files with no
          // queries are refused.
          if ( (idl_qda.length > 0) || fOpenIsJava)  {
            loadQueriesFromDescriptors(idl_qda,
                                       idlDataModuleDesc.getTransactions());
            // The old description is released before the newly read one is held.
            releaseDataModuleDesc();
            dataModuleDesc = idlDataModuleDesc;
          } else { // no queries in a file that is not a .java file
             JOptionPane.showMessageDialog(getFrame(),Messages.getString(105),Messages.getString(9), JOptionPane.INFORMATION_MESSAGE);

             fResult = false;
          }
        }
        catch (Exception e) {
          // Any failure is shown as a message and the file name stays unchanged.
          JOptionPane.showMessageDialog(getFrame(), e.toString(),
                                        Messages.getString(9), JOptionPane.INFORMATION_MESSAGE);
          fResult = false;
        }
      }
      // In both modes a success records the file name, which also resets the server module name,
      // updates the title and clears dirty.
      if (fResult == true) {
        setFileName(path);
        setTitle();
        setDirty(false);
      }
    }
    return fResult;
  }

  void clearTransactionGroups() {
    transactionGroups = new Vector();
  }

  /**
   * Starts an untitled model with one new query and no transaction groups, and selects the
   * picker's first Url.
   */
  void resetToNewModel() {
    releaseDataModuleDesc();
    setFileName("");
    setTitle();
    getPanelQueries().removeAllQueries();
    getPanelQueries().addQuery();
    clearTransactionGroups();
    ( (ExplorerBean) getFieldPickerComponent()).selectNthUrl(0);
  }

  /**
   * If release throws IOException the exception is ignored and the field keeps the old
   * description.
   */
  void releaseDataModuleDesc() {
    try {
      if (dataModuleDesc != null) {
        dataModuleDesc.release();
        dataModuleDesc = null;
      }
    }
    catch (IOException ioe) {}

  }

  /**
   * Tear-down order matters. Queries are reset first, then the description is released, then the
   * panels are shut down and detached, and finally the shared models are emptied. Afterwards
   * queryInfoList, listModelFields and diagramModelQueries are null, so methods that use them must
   * not be called again.
   */
  public void shutDown() {
    Vector qil = getQueryInfoList();
    for (int i = 0; i < qil.size(); i++) {
      ( (QueryInfo) qil.elementAt(i)).reset();
    }
    releaseDataModuleDesc();
    panelCurrentQuery.shutDown();
    // Breaks the dialog panel's back-reference to this object.
    dataModelerDialog.panel.dataModelerInfo = null;

    panelColumns = null;
    panelGroupBy = null;
    panelOrderBy = null;
    panelWhere = null;
    panelTest = null;

    panelQueries.shutDown();
    panelQueries = null;

    dataModelerDialog.panel.shutDown();
    dataModelerDialog.getContentPane().remove(dataModelerDialog.panel);

    panelCurrentQuery = null;

    fieldPickerComponent = null;

    queryInfoList.removeAllElements();
    queryInfoList = null;

    currentQueryInfo = null;

    listModelFields.removeAllElements();
    listModelFields = null;

    diagramModelQueries.removeAllElements();
    diagramModelQueries = null;
  }

  /**
   * Clears the relationship of every saved query whose master is qi. New queries are not examined,
   * and qi's own link to its master stays.
   */
  public void removeRelationsWithThisQuery(QueryInfo qi) {
    Vector others = new Vector();
    getQueryInfoListNoNews(others);
    int size = others.size();
    for (int j = 0; j < size; j++) {
      QueryInfo otherQi = (QueryInfo) others.elementAt(j);

      RelationshipInfo ri = otherQi.getRelationshipInfo();
      if (ri != null) {
        if (ri.getMasterRI() == qi) {
          otherQi.clearRelationship();
        }
      }
    }

  }

  public void createTableLists() {
  }

  /**
   * Appends the saved queries to dest in list order without clearing dest first.
   */
  public void getQueryInfoListNoNews(Vector dest) {
    int i;
    for (i = 0; i < queryInfoList.size(); i++) {
      QueryInfo qi = (QueryInfo) queryInfoList.elementAt(i);
      if (qi.isNewQuery() == false)
        dest.addElement(qi);
    }
  }

  /**
   * hasSavedQueries Do we have, any saved queries.
   * @return boolean
   */
  boolean hasSavedQueries() {
    Vector others = new Vector();
    getQueryInfoListNoNews(others);
    return others.size() > 0;
  }

  /**
   * The index steps back after a removal so the element that shifts into slot i is checked. For
   * [new, new, saved], both new queries are removed and the saved one remains.
   */
  public void removeAllNewQueries() {
    int i;
    for (i = 0; i < queryInfoList.size(); i++) {
      QueryInfo qi = (QueryInfo) queryInfoList.elementAt(i);
      if (qi.isNewQuery() == true) {
        queryInfoList.removeElementAt(i--);
      }
    }
  }

  /**
   * Concatenates the title-cased names of every table of every query, new ones included. For
   * example, table names that title-case to Orders and Items give OrdersItems, 11 characters,
   * which is kept.
   */
  public void formModuleNameDefault() {
    moduleName = new String("");
    int i, j;
    for (j = 0; j < queryInfoList.size(); j++) {
      QueryInfo qi = (QueryInfo) queryInfoList.elementAt(j);
      SqlTableInfo[] tables = qi.getTables();
      for (i = 0; i < tables.length; i++) {
        String tableName = tables[i].getTable();
        String nameWithInitalCaps = QueryInfo.
            titleCaseIdentifier(tableName);
        String toAdd = nameWithInitalCaps;
        moduleName = moduleName + toAdd;
      }
    }

    // A name that is not a valid identifier or is longer than 18 characters is replaced by
    // "DataModel" plus a unique id for the project directory.
    if ( (CotNames.isValidIdentifier(moduleName) == false) ||
        (moduleName.length() > 18)) {

      String tempModName = "DataModel";

      String candidate = tempModName +
          ProjectUtil.getUniqueFileNameID(Browser.getDefaultProject(),
                                          projectDirName,
                                          tempModName,
                                          idlExtension);
      // Only the final path component of the candidate is kept.
      moduleName = new File(candidate).getName();
    }
  }

  /**
   * With more than one distinct table across all queries and more than one query, runs
   * predetermined linking with the last query as detail and no master given.
   */
  void autoLinkQueries() {
    Vector allTables = getTableInfoListAll();
    boolean fOnlyOneTable = false;

    if (allTables.size() == 1) {
      fOnlyOneTable = true;
    }
    if (fOnlyOneTable == false) {
      if (queryInfoList.size() > 1) {
        QueryInfo master = null;
        QueryInfo detail = (QueryInfo) queryInfoList.
            elementAt(queryInfoList.size() - 1);
        invokeLinkDialog(master, detail, true);
      }
    }
  }

  /**
   * Returns the union of all queries' TableInfo objects in order of first appearance;
   * Vector.contains compares them with equals.
   */
  public Vector getTableInfoListAll() {
    Vector entireList = new Vector();
    int i;
    Vector tableInfoList;
    for (i = 0; i < queryInfoList.size(); i++) {
      QueryInfo qi = (QueryInfo) queryInfoList.elementAt(i);
      tableInfoList = qi.getTableInfoList();
      int j;
      for (j = 0; j < tableInfoList.size(); j++) {
        Object tempTi = tableInfoList.elementAt(j);
        if (entireList.contains(tempTi) == false) {
          entireList.addElement(tempTi);
        }
      }
    }
    return entireList;
  }

  /**
   * Prompts for a file when none is set or when forceSave is true. forceSave is then recomputed as
   * whether the name changed: keeping the same file does an ordinary save, and a new file, such as
   * "" to "/x/A.java", forces a fresh description. A cancelled prompt leaves the name unchanged
   * and skips the save.
   */
  public boolean writeFile(boolean forceSave) {
    boolean fResult = true;
    createTableLists();
    formModuleNameDefault();
    if (isFileNameEmpty() == true || forceSave == true) {
      String oldFliname = getFileName();
      fResult = openOrSaveFile(true, null);
      if (oldFliname.equals(getFileName()))
        forceSave = false;
      else
        forceSave = true;
    }
    if (fResult == true) {
      fResult = saveDataModule(forceSave);
    }

    return fResult;
  }

  /**
   * Returns originalName, or originalName with the smallest positive integer suffix not yet in
   * names, and records the result. For example, with [Orders, Orders1] present it returns Orders2.
   */
  String makeUniqueName(String originalName, Vector names) {
    String toAdd = originalName;
    if (names.contains(toAdd)) {
      int i = 1;
      while (names.contains(toAdd + Integer.toString(i)))
        i++;
      toAdd += Integer.toString(i);
    }
    names.addElement(toAdd);
    return toAdd;
  }

  /**
   * Writes the whole model into a data module description, commits it and builds the affected
   * nodes. forceSave replaces the file, node and description instead of updating them. Any
   * Throwable is shown as a message, clears goodIdl, marks the model dirty and detaches a node
   * added during this save.
   */
  boolean saveDataModule(boolean forceSave) {
    boolean fResult = true;
    Node node = null;
    JavaFileNode theOtherNode = null;

    Url theOtherURL = null;

    boolean nodeAdded = false;
    goodIdl = true; // change this if there is a problem.
    int javaserver_package = 1;
    String package_name = null;
    Vector vNodesToBuild = new Vector();
    try {
      String tempFileNameL = getFileName().toLowerCase();
      boolean fSaveAsJava = false;

      DataModuleModel dataModel = getDataModuleModel();
      JBProject project = (JBProject) browser.getProjectView().
          getActiveUserProject();
      // Puts the dataset class and each query's driver class onto the project's full path before
      // anything is generated or built.
      project.getPaths().putClassOnFullPath("com.borland.dx.dataset.DataSet"); // know the path for this
      for (int i = 0; i < queryInfoList.size(); i++) {
        QueryInfo qi = (QueryInfo) queryInfoList.elementAt(i);
        DatabaseInfo dbi = qi.getDatabaseInfo();
        if (dbi != null) {
          String driverurl = ConnectionDescriptorEditor.getDriverForUrl(dbi.
              getDriver(), dbi.getURL());

          project.getPaths().putClassOnFullPath(driverurl);
        }
      }

      Url tempURL;
      // A name that ends in neither .java nor .idl gets ".idl" appended, adding the dot only when
      // it is missing. For example, "Orders" and "Orders." both become "Orders.idl".
      if (tempFileNameL.endsWith(javaExtension) != true) {
        // append the .idl extension unless the name already has it
        if (tempFileNameL.endsWith(idlExtension) == false) {
          if (getFileName().endsWith(".") == false)
            setFileName(getFileName() + ".");
          setFileName(getFileName() + "idl");
        }
        tempURL = new Url(getFileName());
      }
      else {
        Url javaURL = new Url(new File(getFileName()));

        boolean javaurlNodeExists;

        // The Java node counts as absent when forced or when the project has no node for the file.
        if (forceSave == true ||
            project.findNode(javaURL) == null) {
          javaurlNodeExists = false;
        }
        else {
          javaurlNodeExists = true;
        }

        int beaninsights = 0;
        // When generating entities for an absent node, the file is moved into an "entities"
        // subdirectory unless its path already contains one. For example, "/src/app/orders.java"
        // becomes "/src/app/entities/orders.java", or "/src/app/orders/entities/orders.java" when
        // createAppGenDirStructure is on.
        if (javaurlNodeExists == false  && Preferences.generateEntities.getBoolean() == true) {
          fSaveAsJava = true;
          String entityPathBit = new StringBuffer()
              .append(File.separator)
              .append("entities")
              .append(File.separator)
              .toString();
          String fileNameL = tempFileNameL;

          if (fileNameL.indexOf(entityPathBit) == -1) {
            // the last separator marks where the file name begins
            int lastSlash = fileNameL.lastIndexOf(File.separator);
            // lastSlash is found in the lower-cased copy, but lower-casing keeps positions, so it
            // also indexes the original name.
            if (lastSlash != -1) {
              String justModuleName = getFileName().substring(lastSlash +
                                        1);
              if (Preferences.createAppGenDirStructure.getBoolean() == true) {
                int iLastDot = justModuleName.lastIndexOf( (int) '.');
                String justUnsuffixedFileName = justModuleName.substring(0,
                    iLastDot);
                entityPathBit = File.separator + justUnsuffixedFileName +
                    entityPathBit;
              }

              setFileName(getFileName().substring(0,
                                                  lastSlash)
                          + entityPathBit +
                          getFileName().
                          substring(lastSlash + 1));
              fileNameL = getFileName().toLowerCase();
              setTitle();
              // theOtherURL becomes the new directory; its being non-null marks a relocation and
              // later drives the server-module and package step.
              File fileTheOtherFile = new File(getFileName());
              File fileTheOtherDir = new File(fileTheOtherFile.getParent());
              String justTheDirName = fileTheOtherDir.getPath();
              theOtherURL = new Url(new File(justTheDirName));
            }
          }
        }
        tempURL = new Url(new File(getFileName()));
      }
// temp URL -- contains correct name of file(based on earlier processing.

      node = project.findNode(tempURL);

      // An existing node is detached on a forced save unless the file was relocated.
      if (node != null) {
        if (theOtherURL == null) {
          if (forceSave == true) { // force a reset
            node.setParent(null);
          }
        }
      }

      File f = new File(getFileName());
      // A forced save first deletes the existing file. If deletion fails, the save stops with a
      // message before any node is created.
      if (f.exists() == true) {
        if (forceSave == true) {
          if (f.delete() == false) {
            JOptionPane.showMessageDialog(getFrame(), Messages.getString(37),
                                          Messages.getString(9), JOptionPane.INFORMATION_MESSAGE);
            return false;
          }
        }
      }

      // A missing or forced node is created through project.getNode after its directory is made.
      // It is then detached and re-parented under the suggested parent for the default package.
      if (node == null || (forceSave == true)) {
        File file = new File(getFileName());
        File pDir = new File(file.getParent());
        pDir.mkdirs();
        node = project.getNode(tempURL);
        String default_package_name = ProjectUtil.getDefaultPackageName(
            project);
        Node toWhichDirectory =
            ProjectUtil.getSuggestedParent(project,
            default_package_name);
        node.setParent(null);
        node.setParent(toWhichDirectory);

        if (browser != null) {
          browser.setActiveNode(node, true);
        }
        Browser.getActiveBrowser().getProjectView().refreshTree();
        // Records the addition so the error path and the server-module step can detach the node
        // again.
        nodeAdded = true;
      }
      vNodesToBuild.addElement(node);
      DataModelerConfig.CONTEXT_OPEN.
          setValue(node, String.valueOf(true));
// found good node or created by saving

      DataModuleDesc dataModuleDesc2write;
      // An ordinary save reuses the held description so existing queries are updated in place;
      // otherwise a fresh description is obtained for the node, with generation options taken from
      // preferences.
      if (forceSave == false  && dataModuleDesc != null) {
        dataModuleDesc2write = dataModuleDesc;
      }
      else {
        dataModuleDesc2write = null;
        Properties props = new Properties();
        props.setProperty("createEntities", String.valueOf(Preferences.generateEntities.getBoolean()));
        props.setProperty("useDBCS", String.valueOf(Preferences.generateWString.getBoolean()));
        props.setProperty("generateHeader", String.valueOf(DataModuleWizard.GENERATE_HEADERS.getBoolean()));

        dataModuleDesc2write = dataModel.getDataModuleDesc( (JavaFileNode) node, props);

      }
      dataModuleDesc = dataModuleDesc2write;

      if (dataModuleDesc != null) {
        File dmf = new File(getFileName());
        String dmfn = dmf.getName();
        String dmfnr = dmfn.substring(0, dmfn.lastIndexOf("."));

        // The file name without its extension plus "DataModel" becomes the module name; for
        // example, "Orders.java" gives "OrdersDataModel".
        dataModuleDesc.setName(dmfnr + "DataModel");

        // Databases are registered for all saved queries before any query is added.
        for (int i = 0; i < queryInfoList.size(); i++) {

          QueryInfo qi = (QueryInfo) queryInfoList.
              elementAt(i);
          if (qi.isNewQuery() == false) {
            findOrAddDatabase(qi, dataModuleDesc2write);
          }
        }
        if (dataModuleDesc2write.getDatabases().length == 1) {
        }

        // do transactions after queries
        boolean fHasTransactions = false;
        // Groups are trimmed to the saved queries before transactions are written below.
        normalizeTransactionGroups();
        Vector vSuggestNames = new Vector();
        if (getPanelQueries().isAutoUseITSSelected() && dataModelerDialog.allowITS() == true) {
          autoGenerateTransactions();
        }

          // All existing parameter rows are removed, and each query that has parameters gets a
          // fresh row below.
          ParameterRowDesc[] pra_delete_me = dataModuleDesc2write.getParameterRows();
          for (int i = 0; i < pra_delete_me.length; i++) {
            dataModuleDesc2write.removeParameterRow(pra_delete_me[i]);
          }

        for (int i = 0; i < queryInfoList.size(); i++) {
          QueryInfo qi = (QueryInfo) queryInfoList.
              elementAt(i);
          if (qi.isNewQuery() == false) {
            ParameterRowDesc pr = null;
            ParameterInfo[] pia = qi.getParameterizedColumns();
            QueryDesc qdOldQueryDesc = null;

            // A row is added only when the query has parameters, and a column is added only for a
            // parameter whose column resolves, typed through sqlTypeToVariantType.
            if (qi.getParamsAsColumnInfos().length > 0) {
              pr = dataModuleDesc2write.addParameterRow();
              for (int j = 0; j < pia.length; j++ ) {
                ParameterInfo pi = pia[j];
                ColumnInfo ci = qi.getColumnInfoFromSqlColumnInfo(pi);
                int type = -1;
                String name = null;
                if (ci != null) {
                  type = RuntimeMetaData.sqlTypeToVariantType(ci.getSqlType());
                  name = pi.getParameterName();
                  pr.addColumn(name, type, 1);
                }

              }

            }

            String queryName = new String(qi.getTableNamesAsString(false));
            // Only names built from fewer than three tables are made unique, so names from three
            // or more tables can repeat.
            boolean fAddUniqueSuffix = qi.getTableInfoList().size() < 3;
            if (fAddUniqueSuffix == true) {
             queryName = makeUniqueName(queryName, vSuggestNames);
            }
            qdOldQueryDesc = qi.getQueryDesc();
            // A missing or forced descriptor is replaced by a newly added one; otherwise the
            // existing descriptor keeps its name and gets the new SQL and parameter row.
            if (qdOldQueryDesc == null || forceSave == true) {
               qi.setQueryDesc(dataModuleDesc2write.addQuery(queryName,
                                     findOrAddDatabase(qi, dataModuleDesc2write),
                                     qi.getQueryString(),
                                     pr));
            } else {
              qdOldQueryDesc.setQueryString(qi.getQueryString());
              qdOldQueryDesc.setParameterRow(pr);
            }
          }
        }
// relationships second pass
        for (int i = 0; i < queryInfoList.size(); i++) {
          // Runs as a second pass because every query needs its descriptor before a detail can
          // reference its master's. masterQueryDescriptor is query i's own descriptor, the detail
          // side, and source is its master's.
          QueryInfo relationinfo = (QueryInfo) queryInfoList.
              elementAt(i);
          if (relationinfo.isNewQuery() == false) {
            QueryDesc masterQueryDescriptor = relationinfo.getQueryDesc();
            RelationshipInfo ri = relationinfo.getRelationshipInfo();
            if (ri.hasRelationships() == true) {
              QueryDesc source = ( (QueryInfo) ri.getMasterRI()).getQueryDesc();

              masterQueryDescriptor.setMasterDataSet(source);
              ColumnInfo[][] pairs = ri.getRelationshipPairs();
              int countOfColumns = pairs.length;
              String[] masterColumns = new String[countOfColumns];
              String[] detailColumns = new String[countOfColumns];
              // Pair element 0 goes to the master columns and element 1 to the detail columns, as
              // their toString text, mirroring how setupRelationships reads them.
              for (int k = 0; k < countOfColumns; k++) {
                masterColumns[k] = pairs[k][0].toString();
                detailColumns[k] = pairs[k][1].toString();
              }
              masterQueryDescriptor.setMasterColumns(masterColumns);
              masterQueryDescriptor.setDetailColumns(detailColumns);

              masterQueryDescriptor.setFetchAsNeeded(ri.getDelayDetail());
              masterQueryDescriptor.setCascadeDeletes(ri.getCascadeDelete());
              masterQueryDescriptor.setCascadeUpdates(ri.getCascadeUpdate());
            }
            else {
              // A query without a relationship loses any master left over from an earlier save.
              if (masterQueryDescriptor.getMasterDataSet() != null)
                masterQueryDescriptor.setMasterDataSet(null);
            }
            // Execute-on-open is turned off only for a parameterized query with no master; details
            // and queries without parameters execute on open.
            if (masterQueryDescriptor.getMasterDataSet() == null &&
                masterQueryDescriptor.getParameterRow() != null) {
               masterQueryDescriptor.setExecuteOnOpen(false);
            } else {
               masterQueryDescriptor.setExecuteOnOpen(true);
            }
          }
        }
// Process transactions;
        Vector vTransaction = new Vector();

        // Groups with no queries are skipped; each written transaction gets a name unique within
        // this save.
        for (int i = 0; i < transactionGroups.size(); i++) {
          TransactionGroupInfo tgi = (TransactionGroupInfo)
              transactionGroups.elementAt(i);
          QueryDesc[] qda = new QueryDesc[tgi.getQueries().length];
          if (qda.length > 0) {
            fHasTransactions = true;
            for (int j = 0; j < qda.length; j++) {
              qda[j] = tgi.getQueries()[j].getQueryDesc();
            }
            Description descTransaction = dataModuleDesc2write.addTransaction(qda);
            if (descTransaction != null)
              descTransaction.setName(makeUniqueName(tgi.getName(),
                                                     vTransaction));
          }
        }

        // The description is committed before the server-module step and before building.
        dataModuleDesc2write.commit();
        if (node != null) {
          savedUrl = tempURL;
        }

        // The CosTransactions IDL and package properties are set on the node only when at least
        // one transaction was written.
        if (fHasTransactions == true) {
          node.setProperty("Idl2PackageIDL", "::CosTransactions");
          node.setProperty("Idl2PackagePackage", "org.omg.CosTransactions");
        }

        if (fSaveAsJava == true) {
          String temp = getFileName();
          // "X.java" becomes "XServerModule.java". This must come after the last setFileName,
          // because that setter overwrites the server module name.
          setServerModuleFileName( temp.substring(0, temp.length() - javaExtension.length()) +
                                   "ServerModule" + javaExtension);
          // After a relocation, the package name is derived from the entities directory relative
          // to the first source root that prefixes it. For example, root "/p/src" and directory
          // "/p/src/app/entities" give "app.entities".
          if (theOtherURL != null) {
            File fo = theOtherURL.getFileObject();
            String thatFullPathss = fo.getPath();
            String front;

            Url[] aUrls = project.getPaths().getFullSourcePath();
            int i;

            // Look through the "source paths", looking for the directory
            // that the data module is in.
            for (i = 0; i < aUrls.length; i++) {
              fo = aUrls[i].getFileObject();
              front = fo.getPath() + File.separator;
              if (thatFullPathss.startsWith(front)) {
                thatFullPathss = thatFullPathss.substring(front.length());
                break;
              }
            }
            StringTokenizer st = new StringTokenizer(thatFullPathss, File.
                separator);
            // turn the relative directory into a package name
            thatFullPathss = "";

            while (st.hasMoreElements()) {
              thatFullPathss = thatFullPathss + st.nextElement();
              if (st.hasMoreElements()) {
                thatFullPathss = thatFullPathss + ".";
              }
            }

            Url serverModuleURL = new Url(new File(getServerModuleFileName()));

            // The server module node joins the project. The data module node added in this save is
            // detached and dropped from the build list, and the new package's nodes are built
            // instead.
            Node nodeSvrMod = project.getNode(serverModuleURL);
            nodeSvrMod.setParent(project);
            if (nodeAdded) {
              vNodesToBuild.removeElement(node);
              node.setParent(null); // RESET the node
              nodeAdded = false;
            }
            new PackageNode(project, project, thatFullPathss);
            Node[] nodesNodes = project.getPackageNodes(thatFullPathss);
            for (i = 0; i < nodesNodes.length; i++) {
              vNodesToBuild.addElement(nodesNodes[i]);
            }

          }
          // After entity generation savedUrl points at the server module file, not at the data
          // module node.
          savedUrl = new Url(new File(getServerModuleFileName()));
        }

        Node[] nii = new Node[vNodesToBuild.size()];
        vNodesToBuild.copyInto(nii);

        BuildActionPool.buildNodes(null, nii, true);
        Browser.getActiveBrowser().getProjectView().refreshTree();

      }}

    catch (Throwable ex) {
      // Catches any Throwable so a failed save reports, resets the state and returns false instead
      // of propagating.
      String errorMessage = Strings.format(Messages.getString(50),
                                           ex.toString());
      JOptionPane.showMessageDialog(getFrame(), errorMessage,
                                    Messages.getString(9), JOptionPane.INFORMATION_MESSAGE);
      goodIdl = false;
      // Only a node added during this save is detached; nodes that already existed keep their
      // parent.
      if (nodeAdded) {
        node.setParent(null); // RESET the node
      }
      fResult = false;
      setDirty(true);
    }

    return fResult;

  }

  /**
   * Reuses the first DatabaseDesc whose driver and connection URL equal the query's exactly;
   * otherwise it adds a new one. With generateUserAndPassword on, the real user and password are
   * stored and prompting is off; otherwise empty strings are stored and prompting is on.
   * saveDataModule calls it twice per query, and the second call finds the entry the first one
   * made.
   */
  DatabaseDesc findOrAddDatabase(QueryInfo qi, DataModuleDesc dmd) {
    DatabaseInfo dbi = qi.getDatabaseInfo();

    DatabaseDesc dd = null;
    DatabaseDesc[] dda = dmd.getDatabases();
    int count = dda.length;
    boolean fPromptUserPassword = Preferences.generateUserAndPassword.
        getBoolean();
    for (int i = 0; i < count; i++) {
      // Stops at the first match, so later descriptors with the same connection are left
      // unchanged.
      if (dd != null) {
        break;
      }
      DatabaseDesc dd1 = dda[i];
      ConnectionDescriptor cd = dd1.getConnection();
      if (cd.getDriver().equals(dbi.getDriver()) &&
          cd.getConnectionURL().equals(dbi.getURL())) {
        dd = dd1;

        cd.setUserName(fPromptUserPassword ?
                       dbi.getDatabase().getConnection().getUserName() : "");

        cd.setPassword(fPromptUserPassword ?
                       dbi.getDatabase().getConnection().getPassword() : "");

        cd.setPromptPassword(! fPromptUserPassword);
        // Connection properties always come from the live database, whatever the preference says.
        cd.setProperties(dbi.getDatabase().getConnection().getProperties());

        dd.setConnection(cd);
        // Attaches the live Database under the internal key that loadQueriesFromDescriptors also
        // sets.
        dd.addUserData("[internal]ExistingConnection",
                       dbi.getDatabase());
      }
    }
    if (dd == null) {

      ConnectionDescriptor cd = dbi.getDatabase().getConnection();
      ConnectionDescriptor xcd = new ConnectionDescriptor(cd.
          getConnectionURL(),
          fPromptUserPassword ? cd.getUserName() :
          "",
          fPromptUserPassword ? cd.getPassword() :
          "",
          ! fPromptUserPassword,
          cd.getDriver(),
          cd.getProperties());

      dd = dmd.addDatabase(xcd);
      dd.addUserData("[internal]ExistingConnection",
                     dbi.getDatabase());

    }
    return dd;
  }

  void normalizeTransactionGroups() {
    Vector vQueryInfoList = new Vector();
    getQueryInfoListNoNews(vQueryInfoList);
    int i;
    for (i = 0; i < transactionGroups.size(); i++) {
      TransactionGroupInfo tgi = (TransactionGroupInfo)
          transactionGroups.elementAt(i);
      // Each group is trimmed against the same list of saved queries.
      tgi.normalizeQueries(vQueryInfoList);
    }
  }

  public void autoGenerateTransactions() {
  }
  public void invokeTransactionsDialog(){
  }

  /**
   * getSelectedFieldObjects Returns a list of columnInfos if there are any.
   * @return Vector
   */
  public Vector getSelectedFieldObjects() {
    // Returns null when the picker reports no selection; otherwise a vector of only the ColumnInfo
    // entries, which can be empty.
    Vector vResult = null;
    Object[] oa =
        ( (ExplorerBean) fieldPickerComponent).getSelectedObjects();
    if (oa != null) {
      vResult = new Vector();
      for (int i = 0; i < oa.length; i++) {
        if (oa[i] instanceof ColumnInfo) {
          vResult.addElement(oa[i]);
        }
      }
    }
    return vResult;
  }

  public void setCurrentQueryInfo(QueryInfo value) {
    currentQueryInfo = value;
  }

  public QueryInfo getCurrentQueryInfo() {
    return currentQueryInfo;
  }

  public FieldGroupInfo getSelectedFieldGroupInfo() {
    FieldGroupInfo fgi = null;
    // Returns the selection only when exactly one FieldGroupInfo is selected; otherwise null.
    if (isFieldGroupSelected()) {
      Object[] oa =
          ( (ExplorerBean) fieldPickerComponent).getSelectedObjects();
      fgi = (FieldGroupInfo) oa[0];
    }
    return fgi;
  }

  public ColumnInfo getSelectedColumnInfo() {
    ColumnInfo ci = null;
    // Returns the first selected object when every selected object is a ColumnInfo; otherwise
    // null.
    if (areFieldsOnlySelected()) {
      Object[] oa =
          ( (ExplorerBean) fieldPickerComponent).getSelectedObjects();
      ci = (ColumnInfo) oa[0];
    }
    return ci;
  }

  public TableInfo getSelectedTableInfo() {
    TableInfo ti = null;
    // Returns the first selected object when every selected object is a TableInfo; otherwise null.
    if (areTablesOnlySelected()) {
      Object[] oa =
          ( (ExplorerBean) fieldPickerComponent).getSelectedObjects();
      ti = (TableInfo) oa[0];
    }
    return ti;
  }

  public boolean isFieldGroupSelected() {
    Object[] oa =
        ( (ExplorerBean) fieldPickerComponent).getSelectedObjects();

    return oa != null && oa.length == 1 &&
        oa[0] instanceof FieldGroupInfo;
  }

  /**
   * A null selection gives false; a non-null one gives true only if every element is a ColumnInfo,
   * so an empty array gives true.
   */
  public boolean areFieldsOnlySelected() {
    boolean fFieldsOnly = false;
    Object[] oa =
        ( (ExplorerBean) fieldPickerComponent).getSelectedObjects();
    if (oa != null) {
      fFieldsOnly = true;
      int i = 0;
      while (i < oa.length && fFieldsOnly == true) {
        if (oa[i] instanceof ColumnInfo == false) {
          fFieldsOnly = false;
        }
        i++;
      }
    }
    return fFieldsOnly;
  }

  /**
   * Same scan as areFieldsOnlySelected, but for TableInfo; the flag keeps the field-named
   * variable.
   */
  public boolean areTablesOnlySelected() {
    boolean fFieldsOnly = false;
    Object[] oa =
        ( (ExplorerBean) fieldPickerComponent).getSelectedObjects();
    if (oa != null) {
      fFieldsOnly = true;
      int i = 0;
      while (i < oa.length && fFieldsOnly == true) {
        if (oa[i] instanceof TableInfo == false) {
          fFieldsOnly = false;
        }
        i++;
      }
    }
    return fFieldsOnly;
  }

  /**
   * Refreshes only the panels that are set, so it is safe to call before the panels exist or after
   * shutDown.
   */
  public void update() {
    if (panelQueries != null) {
      panelQueries.update();
    }
    if (panelCurrentQuery != null) {
      panelCurrentQuery.update();
    }
  }

  public DefaultDiagramModel getDiagramModelQueries() {
    return diagramModelQueries;
  }

  public void setDiagramModelQueries(DefaultDiagramModel diagramModelQueries) {
    this.diagramModelQueries = diagramModelQueries;
  }

  public DefaultListModel getListModelFields() {
    return listModelFields;
  }

  public void setListModelFields(DefaultListModel listModelFields) {
    this.listModelFields = listModelFields;
  }

  public void setFieldPickerComponent(FieldPickerComponent
                                      fieldPickerComponent) {
    this.fieldPickerComponent = fieldPickerComponent;
  }

  public boolean isGoodIDL() {
    return goodIdl;
  }

  public boolean isDirty() {
    return dirty;
  }

  public void setDirty(boolean value) {
    dirty = value;
  }

  public FieldPickerComponent getFieldPickerComponent() {
    return fieldPickerComponent;
  }

  public PanelGroupBy getPanelGroupBy() {
    return panelGroupBy;
  }

  public void setPanelGroupBy(PanelGroupBy panelGroupBy) {
    this.panelGroupBy = panelGroupBy;
  }

  public PanelWhere getPanelWhere() {
    return panelWhere;
  }

  public void setPanelWhere(PanelWhere panelWhere) {
    this.panelWhere = panelWhere;
  }

  public PanelTest getPanelTest() {
    return panelTest;
  }

  public void setPanelTest(PanelTest panelTest) {
    this.panelTest = panelTest;
  }

  public PanelOrderBy getPanelOrderBy() {
    return panelOrderBy;
  }

  public void setPanelOrderBy(PanelOrderBy panelOrderBy) {
    this.panelOrderBy = panelOrderBy;
  }

  public PanelColumns getPanelColumns() {
    return panelColumns;
  }

  public void setPanelColumns(PanelColumns panelColumns) {
    this.panelColumns = panelColumns;
  }

  public PanelCurrentQuery getPanelCurrentQuery() {
    return panelCurrentQuery;
  }

  public void setPanelCurrentQuery(PanelCurrentQuery panelCurrentQuery) {
    this.panelCurrentQuery = panelCurrentQuery;
  }

  public PanelQueries getPanelQueries() {
    return panelQueries;
  }

  public void setPanelQueries(PanelQueries panelQueries) {
    this.panelQueries = panelQueries;
  }

  public DataModelerDialog getDataModelerDialog() {
    return dataModelerDialog;
  }

  public void setDataModelerDialog(DataModelerDialog dataModelerDialog) {
    this.dataModelerDialog = dataModelerDialog;
  }

  public Frame getFrame() {
    return frame;
  }

  public void setBrowser(Browser browser) {
    this.browser = browser;
  }

  public void setFrame(Frame frame) {
    this.frame = frame;
  }

  public void dropAllQueries() {
    for (int i = 0; i < getQueryInfoList().size(); i++) {

      // Each query's descriptor is removed from the held description before the list itself is
      // emptied.
      removeQueryDesc( (QueryInfo) getQueryInfoList().elementAt(i));
    }
    getQueryInfoList().removeAllElements();
  }

  public void dropQuery(QueryInfo qi) {
    // The descriptor goes first, then the query leaves the list; the query's descriptor reference
    // is cleared either way.
    removeQueryDesc(qi);
    getQueryInfoList().removeElement(qi);
  }

  void removeQueryDesc(QueryInfo qi) {
    if (dataModuleDesc != null) {
      if (qi.getQueryDesc() != null) {
        dataModuleDesc.removeQuery(qi.getQueryDesc());
      }
    }
    qi.setQueryDesc(null);
  }

  public Vector getQueryInfoList() {
    return queryInfoList;
  }

  /**
   * True when there is no parent, the parent exists, or mkdirs creates it.
   */
  public boolean verifyFilePath(File file) {
    File pDir = file.getParentFile();
    return (pDir == null || pDir.exists() ||
            (pDir.mkdirs()));
  }

  public void setProjectDirName(String projectDirName) {
    this.projectDirName = projectDirName;
  }

  /**
   * Returns the file's path as stored, not its parent directory.
   */
  public String getDirName() {
    File file = new File(getFileName());
    String dirNames = file.getPath();
    return dirNames;
  }

  public boolean isFileNameEmpty() {
    return getFileName() == null || getFileName().length() == 0;
  }

  public void setTitle() {
    // The dialog must be set; an empty file name shows a placeholder message instead.
    dataModelerDialog.setTitle(Messages.getString(146) + " - " + getFileNameForMessage());
  }

  public String getFileNameForMessage() {
    return isFileNameEmpty() ? Messages.getString(148) :
        getFileName();
  }

  public void setServerModuleFileName(String value) {
    serverModuleFileName = value;
  }

  public String getServerModuleFileName() {
    return serverModuleFileName;
  }

  /**
   * Also resets the server module name, so a different server module name must be set after this
   * call.
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
    this.serverModuleFileName = fileName;
  }

  public String getFileName() {
    return fileName;
  }

  public DataModuleModel getDataModuleModel() {
    // Built once from the active user project; the browser must be set before the first call.
    if (dataModuleModel == null) {
      Project project = browser.getProjectView().
          getActiveUserProject();
      dataModuleModel = new DataModuleModel( (JBProject) project);
    }
    return dataModuleModel;
  }

  /**
   * Starts with empty names, empty query and transaction vectors, null UI references and a clean,
   * not-dirty state, and registers the designer's property editors.
   */
  public DataModelerInfo() {
    dataModuleModel = null;
    dataModuleDesc = null;
    fileName = new String();
    serverModuleFileName = new String();
    moduleName = null;
    projectDirName = new String();
    queryInfoList = new Vector();
    currentQueryInfo = null;
    diagramModelQueries = null;
    listModelFields = null;
    frame = null;
    browser = null;
    dataModelerDialog = null;
    panelQueries = null;
    panelCurrentQuery = null;
    panelColumns = null;
    panelOrderBy = null;
    panelTest = null;
    panelWhere = null;
    panelGroupBy = null;
    fieldPickerComponent = null;
    dirty = false;
    transactionGroups = new Vector();
    linkDialogActive = false;
    goodIdl = true;

    DesignerPropertyGroup.registerPropertyEditors();
  }
}
