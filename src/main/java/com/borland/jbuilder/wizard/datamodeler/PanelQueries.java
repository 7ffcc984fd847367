/*
 * Shows the data modeler's queries as entries in a Diagrammer backed by a DefaultDiagramModel,
 * keeping that model in step with DataModelerInfo's query list and current query. Selecting an
 * entry makes it the current query, refreshes the current-query panel's columns and updates which
 * add, remove, link and transactions actions the dialog enables. Adding, removing and reordering
 * go through both the info's query list and the diagram model. reorderQueries rebuilds both lists
 * so that each detail query follows its master. setDataModelerInfo must run before use.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.jbuilder.wizard.datamodeler.diagram.DefaultDiagramModel;
import com.borland.jbuilder.wizard.datamodeler.diagram.DiagramSelectionListener;
import com.borland.jbuilder.wizard.datamodeler.diagram.Diagrammer;
import com.borland.jbuilder.wizard.datamodeler.linkagedlg.RelationshipInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * Receives selection changes through valueChanged and drag gestures between entries through
 * addLinkGesture.
 */
public class PanelQueries
    extends JPanel
    implements DiagramSelectionListener {
  DataModelerInfo dataModelerInfo;
  GridBagLayout panelLayout;
  GridBagLayout innerPanelLayout;
  JPanel innerPanel;
  DefaultDiagramModel queryModel;
  Diagrammer queryList = new Diagrammer();
  JScrollPane queryScroll = new JScrollPane();

  void onTransactionsClicked(ActionEvent aActionEvent) {
    dataModelerInfo.invokeTransactionsDialog();
  }

  /**
   * Removes the selected query's link from the diagram and clears its relationship. update and
   * updateSQL run even when nothing is selected.
   */
  void onRemoveLinkClicked(ActionEvent aActionEvent) {
    Object o = queryList.getSelectedValue();
    if (o != null) {
      QueryInfo qi = (QueryInfo) o;
      // clear relationship info
      queryModel.removeLink(qi.getRelationshipInfo());
      qi.clearRelationship();
      dataModelerInfo.setDirty(true);
    }
    update();
    updateSQL();
  }

  void onLinkClicked(ActionEvent aActionEvent) {
    dataModelerInfo.invokeLinkDialog(null, dataModelerInfo.getCurrentQueryInfo(),
                                     false);
    update();
  }

  void onRemoveQueryClicked(ActionEvent aActionEvent) {
    removeCurrentQuery();
  }

  void onAddQueryClicked(ActionEvent aActionEvent) {
    addQuery();
  }

  /**
   * Returns true as soon as any query reports isItsDatabase, and false for an empty list.
   */
  boolean hasDatabaseQuery() {
    boolean bHas = false;
    Vector queryInfos = dataModelerInfo.getQueryInfoList();
    for (int iQuery = 0; iQuery < queryInfos.size(); ++iQuery) {
      QueryInfo qi = (QueryInfo) queryInfos.elementAt(iQuery);
      bHas = qi.isItsDatabase();
      if (bHas) {
        break;
      }
    }
    return bHas;
  }

  /**
   * Add is always enabled. Remove needs a selection, except that a single query is not removable
   * when getQueryInfoListNoNews returns none. Link needs a selection and more than one query from
   * that list. Remove link needs the current query to have relationships. Transactions need at
   * least one query for which isItsDatabase is true.
   */
  public void update() {
    boolean bSelected = isQuerySelected();
    boolean bQueries = false;
    // Logic to determine whether Add query and Remove query should be enabled
    if (bSelected) {
      Vector queries = new Vector();
      dataModelerInfo.getQueryInfoListNoNews(queries);
      bQueries = queries.size() > 1;
    }
    dataModelerInfo.getDataModelerDialog().enableAddQuery(true);
    boolean bRemove = bSelected;
    if (bRemove && dataModelerInfo.getQueryInfoList().size() == 1) {
      Vector queries = new Vector();
      dataModelerInfo.getQueryInfoListNoNews(queries);
      if (queries.size() == 0) {
        bRemove = false;
      }
    }
    dataModelerInfo.getDataModelerDialog().enableRemoveQuery(bRemove);
    dataModelerInfo.getDataModelerDialog().enableLink(bSelected && bQueries);
    dataModelerInfo.getDataModelerDialog().enableRemoveLink(bSelected &&
        dataModelerInfo.getCurrentQueryInfo().getRelationshipInfo().hasRelationships());
    dataModelerInfo.getDataModelerDialog().enableEditTransactions(hasDatabaseQuery());
  }

  /**
   * A null argument, or a model with at most one entry, drops every query; otherwise only the
   * given query and the relations that use it are dropped. Deselecting first clears the current
   * query before the lists change.
   */
  void removeQuery(QueryInfo queryInfo) {
    boolean bRemovingAll = queryInfo == null;
    queryList.setSelectedIndex( -1); // deselect
    dataModelerInfo.setCurrentQueryInfo(null);
    if (bRemovingAll || queryModel.size() <= 1) {
      // removing all the queries
      dataModelerInfo.dropAllQueries();
      for (int index = queryModel.size() - 1; index >= 0; --index) {
        queryModel.removeElementAt(index);
      }
    }
    else {
      dataModelerInfo.dropQuery(queryInfo);
      dataModelerInfo.removeRelationsWithThisQuery(queryInfo);
      int removed = queryModel.indexOf(queryInfo);
      queryModel.removeElementAt(removed);
    }
    if (dataModelerInfo.getQueryInfoList().size() == 0) {
    }
    // Selects the last remaining query; with none left this gives -1, which leaves nothing
    // selected.
    queryList.setSelectedIndex(dataModelerInfo.getQueryInfoList().size() - 1);
    update();
  }

  /**
   * Repeats passes that swap a detail query with its master whenever the master sits later in the
   * array, until a pass makes no swap. For example, [D, M], where D is the detail and M its
   * master, becomes [M, D]. If anything moved, both lists are cleared and refilled in the new
   * order.
   */
  public void reorderQueries() {
    int queryCount = dataModelerInfo.getQueryInfoList().size();
    QueryInfo queries[] = new QueryInfo[queryCount];
    // make sure the linked queries come last
    for (int i = 0; i < queryCount; ++i) {
      queries[i] = (QueryInfo) dataModelerInfo.getQueryInfoList().elementAt(i);
    }
    boolean bReordered = false;
    boolean bContinue = true;
    while (bContinue) {
      bContinue = false;
      for (int i = 0; i < queryCount; ++i) {
        QueryInfo qi1 = queries[i];
        RelationshipInfo ri = qi1.getRelationshipInfo();
        if (ri.hasRelationships() && ri.getDetailRI() == qi1) {
          QueryInfo qi2 = (QueryInfo) ri.getMasterRI();
          int index = -1;
          for (int j = 0; j < queryCount; ++j) {
            if (queries[j] == qi2) {
              index = j;
              break;
            }
          }
          if (index > i) {
            queries[i] = qi2;
            queries[index] = qi1;
            bContinue = true;
            bReordered = true;
          }
        }
      } // reordered queries[]
    }
    if (bReordered) {
      removeAllQueries();
      for (int i = 0; i < queryCount; ++i) {
        appendQuery(queries[i]);
      }
    }
  }

  /**
   * Only a query that is not new marks the model dirty. An emptied list gets a fresh query, so one
   * query always remains.
   */
  public void removeCurrentQuery() {
    Object selected = queryList.getSelectedValue();
    if (selected != null) {
      QueryInfo queryInfo = (QueryInfo) selected;
      if (!queryInfo.isNewQuery()) {
        dataModelerInfo.setDirty(true);
      }
      removeQuery(queryInfo);
      if (dataModelerInfo.getQueryInfoList().size() == 0) {
        addQuery();
      }
    }
  }

  /**
   * Ensures at least one query exists, so count - 1 is a valid index. It then refills the diagram
   * model from the info's list and makes the last query current.
   */
  public void rebuildDiagrammer() {
    if (dataModelerInfo.getQueryInfoList().size() == 0) {
      addQuery();
    }
    queryModel.removeAllElements();
    Vector queryInfos = dataModelerInfo.getQueryInfoList();
    int count = queryInfos.size();
    for (int i = 0; i < count; ++i) {
      queryModel.addElement( (QueryInfo) queryInfos.elementAt(i));
    }
    queryList.setSelectedIndex(count - 1);
    dataModelerInfo.setCurrentQueryInfo( (QueryInfo) queryInfos.elementAt(
        count - 1));
    update();
  }

  public void removeAllQueries() {
    removeQuery( (QueryInfo) null);
  }

  /**
   * Appends to both lists so their indices stay equal, and clears the field list model for the new
   * query.
   */
  void appendQuery(QueryInfo qi) {
    dataModelerInfo.getQueryInfoList().addElement(qi);
    queryModel.addElement(qi);
    queryList.setSelectedIndex(dataModelerInfo.getQueryInfoList().size() - 1);
    // clear for new query
    dataModelerInfo.getListModelFields().removeAllElements();
  }

  public QueryInfo addQuery() {
    QueryInfo queryInfo = new QueryInfo();
    appendQuery(queryInfo);
    return queryInfo;
  }

  public QueryInfo getSelectedQueryInfo() {
    QueryInfo queryInfo = null;
    Object o = queryList.getSelectedValue();
    if (o != null) {
      queryInfo = (QueryInfo) o;
    }
    return queryInfo;
  }

  public boolean isQuerySelected() {
    return queryList.getSelectedValue() != null;
  }

  /**
   * The dirty flag is saved before refreshColumns and restored afterwards, so that changing the
   * selection alone leaves a clean model clean.
   */
  public void valueChanged(ListSelectionEvent e) {
    dataModelerInfo.setCurrentQueryInfo(getSelectedQueryInfo());
    boolean bDirty = dataModelerInfo.isDirty();

    dataModelerInfo.getPanelCurrentQuery().refreshColumns();
    update();
    if (!bDirty) {
      dataModelerInfo.setDirty(false);
    }
  }

  /**
   * Treats the event's first and last index as the source and target positions in the info's query
   * list, which relies on the diagram order matching that list.
   */
  public void addLinkGesture(ListSelectionEvent aEvent) {
    int ifrom = aEvent.getFirstIndex();
    int ito = aEvent.getLastIndex();
    QueryInfo qiFrom = (QueryInfo)
        dataModelerInfo.getQueryInfoList().elementAt(ifrom);
    QueryInfo qiTo = (QueryInfo)
        dataModelerInfo.getQueryInfoList().elementAt(ito);
    dataModelerInfo.invokeLinkDialog(qiFrom, qiTo, false);
  }

  void initComponents() throws Exception {
    this.setPreferredSize(new Dimension(700, 200));
    this.setMinimumSize(new Dimension(200, 100));
    // Model and listener are attached here; dataModelerInfo is still unset, so selection events
    // must not fire until setDataModelerInfo runs.
    queryList.setModel(queryModel);
    queryList.addListSelectionListener(this);
    this.setLayout(panelLayout);
    innerPanel.setLayout(innerPanelLayout);
    queryScroll.getViewport().add(queryList, null);
    queryScroll.setPreferredSize(new Dimension(200, 100));
    this.add(queryScroll, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(0, 5, 5, 0), 0, 0));
    this.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString(126)));
  }

  /**
   * Drops the model, components and dataModelerInfo; nothing else may be called on this panel
   * afterwards.
   */
  public void shutDown() {
    queryList.removeListSelectionListener(this);
    queryList.setModel(null);
    queryModel = null;
    queryList = null;
    innerPanel = null;
    this.removeAll();
    queryScroll.removeAll();
    queryScroll = null;
    dataModelerInfo = null;
    innerPanelLayout = null;
    panelLayout = null;
  }

  /**
   * Writes the current query back at the selected index so the diagram redraws it, then updates
   * this panel through the registered reference and the current-query panel. A selection must
   * exist.
   */
  public void updateSQL() {
    if (dataModelerInfo.getCurrentQueryInfo() != null) {
      queryModel.setElementAt(dataModelerInfo.getCurrentQueryInfo(),
                              queryList.getSelectedIndex());
      dataModelerInfo.getPanelQueries().update();
      dataModelerInfo.getPanelCurrentQuery().update();
    }
  }

  public boolean isAutoUseITSSelected() {
    return dataModelerInfo.getDataModelerDialog().getUseITS().isSelected();

  }

  /**
   * Shares this panel's diagram model with the info object and registers the panel, which
   * refreshQueries in PanelOrderBy relies on.
   */
  public void setDataModelerInfo(DataModelerInfo dataModelerInfo) {
    this.dataModelerInfo = dataModelerInfo;
    this.dataModelerInfo.setDiagramModelQueries(queryModel);
    dataModelerInfo.setPanelQueries(this);
  }

  /**
   * The model is created before initComponents, which attaches it to the Diagrammer.
   */
  public PanelQueries() {
    queryModel = new DefaultDiagramModel();
    innerPanel = new JPanel();
    innerPanelLayout = new GridBagLayout();
    panelLayout = new GridBagLayout();
    try {
      initComponents();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
