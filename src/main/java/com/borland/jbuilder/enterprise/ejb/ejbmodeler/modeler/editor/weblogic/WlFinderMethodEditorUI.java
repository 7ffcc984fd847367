/*
 * Extends the finder method editor with extra query settings: include-updates, max-elements and a
 * field group chosen from the groups defined on the bean. updateEmtPeer loads these settings from
 * the WeblogicRdbmsBean stored in the parent bean's properties and from the query matched by
 * finder name; commit writes them back. getWlQuery creates a WeblogicQuery lazily, only when a
 * setting or the query text needs one, and commit removes it from the bean again once every
 * setting is empty. holdCommits is true while loading and while committing, so a commit reached
 * during either does nothing here.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.EjbModelerEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.FinderMethodEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.WebLogicQlUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.FieldGroup;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.MethodParam;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.MethodParams;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.QueryMethod;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicQuery;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.enterprise.ejb.emt.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Weblogic-Specific Editor.
 */
public class WlFinderMethodEditorUI extends FinderMethodEditorUI {
  JTextArea descriptionArea;
  JLabel descriptionLabel;

  JComboBox groupNameCombo;
  JLabel groupNameLabel;

  JTextField maxElementsField;
  JLabel maxElementsLabel;

  JComboBox includeUpdatesCombo;
  JLabel includeUpdatesLabel;

  protected String fieldGroupName;
  protected EmtEnterpriseJavaBean emtEjb;
  /**
   * The query for the current finder method, or null when the bean has none. commit keeps it null
   * unless at least one setting is non-empty.
   */
  protected WeblogicQuery wlQuery;
  /**
   * Bean-level descriptor that owns the queries and field groups; updateEmtPeer sets it.
   */
  protected WeblogicRdbmsBean wlBean=null;

  /**
   * Returns the cached query, or creates one. A new query is named after the finder, has its
   * parameter list filled with the finder's parameter type strings in order, and is registered
   * with wlBean. wlBean and emtFinderMethod are dereferenced, so updateEmtPeer must have run
   * first.
   */
  protected WeblogicQuery getWlQuery() {
    if( wlQuery != null ) {
      return wlQuery;
    } else {
      wlQuery = new WeblogicQuery();

      QueryMethod meth = new QueryMethod();
      meth.setMethodNameText( emtFinderMethod.getName() );
      MethodParams mp = meth.getMethodParams();

      if( mp == null ) {
        mp = new MethodParams();
        meth.setMethodParams( mp );
      }

      mp.clearMethodParamList();

      // Get the strings for the parameter list
      for( String nextparam : (Collection<String>)EmtUtil.createParamTypeList(emtFinderMethod.getParameters()) ) {
        mp.addMethodParam( new MethodParam( nextparam ) );
      }

      wlBean.addWeblogicQuery(wlQuery);
    }

    return wlQuery;
  }

  /**
   * Commits the editor's values to the WebLogic query.
   */
  protected void commit() {
    super.commit();

    if( ! holdCommits && emtFinderMethod != null  ) {
      holdCommits = true;

      // Becomes true when any setting needs the query; if it stays false, an existing query is
      // removed below.
      boolean treatasquery = false;

      // only call getWlQuery if there's something to put in it
      if( WebLogicQlUtil.containsWlQlKeywords(queryTextArea.getText()) ) {
        getWlQuery().setWeblogicQlText( queryTextArea.getText() );
        treatasquery = true;
      } else if( wlQuery != null ) {
        getWlQuery().setWeblogicQl(null);
      }

      // Each remaining setting follows the same rule. A non-empty value creates the query if
      // needed and sets the value, while an empty value clears it on an existing query only. The
      // empty string here is the blank first combo entry, meaning no group.
      if( !((String)groupNameCombo.getSelectedItem()).equals("") ) {
        getWlQuery().setGroupNameText((String)groupNameCombo.getSelectedItem() );
        treatasquery = true;
      } else if( wlQuery != null ) {
        getWlQuery().setGroupName(null);
      }

      if( !((String)includeUpdatesCombo.getSelectedItem()).equals("") ) {
        getWlQuery().setIncludeUpdatesText((String)includeUpdatesCombo.getSelectedItem() );
        treatasquery = true;
      } else if( wlQuery != null ) {
        getWlQuery().setIncludeUpdates(null);
      }

      if( !maxElementsField.getText().equals("") ) {
        getWlQuery().setMaxElementsText( maxElementsField.getText() );
        treatasquery = true;
      } else if( wlQuery != null ){
        getWlQuery().setMaxElements(null);
      }

      // Whenever the query is kept, its method name and parameter types are rewritten from the
      // finder, so a renamed finder or changed parameters carry over. For example, a finder with
      // two parameters ends with exactly two MethodParam entries, in parameter order.
      if( treatasquery ) {
        QueryMethod meth = wlQuery.getQueryMethod();

        if( meth == null ) {
          meth = new QueryMethod();
          wlQuery.setQueryMethod( meth );
        }

        meth.setMethodNameText( emtFinderMethod.getName() );

        MethodParams mp = meth.getMethodParams();
        if( mp == null ) {
          mp = new MethodParams();
          meth.setMethodParams( mp );
        }

        mp.clearMethodParamList();

        if( EmtUtil.createParamTypeList(emtFinderMethod.getParameters()).size() > 0 ) {
          for( String nextparam : (Collection<String>)EmtUtil.createParamTypeList(emtFinderMethod.getParameters()) ) {
            mp.addMethodParam( new MethodParam( nextparam ) );
          }
        }
      } else if( wlQuery != null ) {
        // Remove the query element from the Wl bean
        wlBean.removeWeblogicQuery(wlQuery);
        // Reset so that the next non-empty value creates and registers a fresh query.
        wlQuery = null;
      }

      holdCommits = false;
    }
  }

  /**
   * Disables every extra label and editor for an immutable finder and enables them otherwise.
   * Because updateEmtPeer calls this after its own group-combo step, a mutable finder ends with
   * the group combo enabled even when the bean defines no groups.
   */
  public void enableDisableEditors() {
    super.enableDisableEditors();

    if( emtFinderMethod.isImmutable() ) {
      includeUpdatesLabel.disable();
      includeUpdatesCombo.disable();
      maxElementsLabel.disable();
      maxElementsField.disable();
      groupNameLabel.disable();
      groupNameCombo.disable();
      descriptionLabel.disable();
      descriptionArea.disable();
    } else {
      includeUpdatesLabel.enable();
      includeUpdatesCombo.enable();
      maxElementsLabel.enable();
      maxElementsField.enable();
      groupNameLabel.enable();
      groupNameCombo.enable();
      descriptionLabel.enable();
      descriptionArea.enable();
    }
  }

  /**
   * Loads the editor for a new finder. holdCommits stays true throughout, so filling the widgets
   * does not write back into the model.
   */
  public void updateEmtPeer(EmtFinderMethod newEmtFinderMethod) {
    super.updateEmtPeer(newEmtFinderMethod);

    holdCommits = true;

    // The finder's parent must be an EmtEnterpriseJavaBean whose properties hold a
    // WeblogicRdbmsBean under its tag name. pr is used without a null check.
    emtEjb = (EmtEnterpriseJavaBean)newEmtFinderMethod.getParent();

    Property pr = (Property)emtEjb.getPropertyNode().getProperties().get( WeblogicRdbmsBean._tagName );

    wlBean = (WeblogicRdbmsBean)pr.getValue();
    // Matched by finder name; the result is null when the bean has no query for this finder.
    wlQuery = WebLogicQlUtil.lookupWlQueryByFinderName( wlBean, newEmtFinderMethod.getName());

    if( wlQuery == null ) {
      fieldGroupName = "";
    } else {
      fieldGroupName = wlQuery.getGroupNameText();
    }

    ArrayList groupnames = new ArrayList();
    // The blank first entry stands for no group, and commit treats it as clearing the group name.
    groupnames.add( new String( "" ) );

    if( wlBean != null ) {
      for( FieldGroup nextgroup : (List<FieldGroup>)wlBean.getFieldGroupList() ) {
        groupnames.add(nextgroup.getGroupNameText());
      }
    }

    String array[] = (String[])groupnames.toArray(new String[0]);
    groupNameCombo.setModel(new DefaultComboBoxModel(array));

    // A list holding only the blank entry means the bean defines no groups, so the picker starts
    // disabled.
    if( groupnames.size() > 1 )  {
      groupNameLabel.enable();
      groupNameCombo.enable();
    } else {
      groupNameLabel.disable();
      groupNameCombo.disable();
    }

    if( wlQuery != null ) {
      // Null values become empty strings, so they select the blank entries and commit treats them
      // as unset.
      groupNameCombo.setSelectedItem(EjbModelerEditorUI.nullToEmptyString(wlQuery.getGroupNameText()));
      includeUpdatesCombo.setSelectedItem(EjbModelerEditorUI.nullToEmptyString(wlQuery.getIncludeUpdatesText()));
      maxElementsField.setText(EjbModelerEditorUI.nullToEmptyString(wlQuery.getMaxElementsText()));
    } else {
      // Without a query, every setting shows as unset.
      groupNameCombo.setSelectedIndex(0);
      includeUpdatesCombo.setSelectedIndex(0);
      maxElementsField.setText("");
    }

    enableDisableEditors();
    requestFocus();

    holdCommits = false;
  }

  public WlFinderMethodEditorUI(EjbModelerRootPane editor) {
    super(editor);

    wlQuery=null;
    emtEjb=null;
    fieldGroupName="";

    includeUpdatesLabel = new JLabel();
    // commit treats an empty selection in this combo as leaving include-updates unset.
    includeUpdatesCombo = new JComboBox(EjbModelerEditorUI.emptyTrueFalseStrings);
    maxElementsLabel = new JLabel();
    maxElementsField = new JTextField();
    groupNameLabel = new JLabel();
    groupNameCombo = new JComboBox();
    descriptionLabel = new JLabel();
    descriptionArea = new JTextArea();

    includeUpdatesLabel.setText(WlResources.getResourceString(7));
    EjbModelerEditorUI.applyPreferences(includeUpdatesLabel);
    EjbModelerEditorUI.applyPreferences(includeUpdatesCombo);
    addEditorPair(includeUpdatesLabel, includeUpdatesCombo);

    maxElementsLabel.setText(WlResources.getResourceString(8));
    EjbModelerEditorUI.applyPreferences(maxElementsLabel);
    EjbModelerEditorUI.applyPreferences(maxElementsField);
    addEditorPair(maxElementsLabel, maxElementsField);

    groupNameLabel.setText((WlResources.getResourceString(4)));
    EjbModelerEditorUI.applyPreferences(groupNameLabel);
    EjbModelerEditorUI.applyPreferences(groupNameCombo);
    addEditorPair(groupNameLabel, groupNameCombo);

    // The inherited query label and scroll pane go below the three label-and-editor pairs.
    addSingleElement(queryLabel);
    addSingleElement(queryScrollPane);

    // attach the listeners
    includeUpdatesCombo.addActionListener(this);
    includeUpdatesCombo.addKeyListener(this);

    maxElementsField.addActionListener(this);
    maxElementsField.addFocusListener(this);
    maxElementsField.addKeyListener(this);

    groupNameCombo.addActionListener(this);
    groupNameCombo.addKeyListener(this);
  }
}
