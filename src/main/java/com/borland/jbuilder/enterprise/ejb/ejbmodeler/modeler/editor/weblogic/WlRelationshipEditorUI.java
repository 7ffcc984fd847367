package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.EjbModelerEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.RelationshipEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsRelation;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRelationshipRole;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbRelation;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.Property;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Relationship editor for WebLogic that swaps in side-oriented multiplicity choices and adds a
 * button for the WebLogic table reference dialog.
 */
public class WlRelationshipEditorUI extends RelationshipEditorUI {
  /**
   * WebLogic requires you to use a special dialog. This button will pop the dialog.
   */
  JButton popTableRefButton;
  JLabel leftLabel = new JLabel();

  /**
   * When updateEmtPeer() is called we set this value so we know which side
   * of that multiplicity options we have.
   * 0 = foward
   * 1 = reverse
   */
  protected int lookupIndex;

  /**
   * Choices shown when the field belongs to the omega bean: the one-way option reads many to one,
   * the mirror of the alpha list.
   */
  protected static final String[] omegaMultiplicityStings = {
      EjbModelerEditorUI.ONE_TO_ONE_SELECTION,
      EjbModelerEditorUI.MANY_TO_ONE_SELECTION,
      EjbModelerEditorUI.MANY_TO_MANY_SELECTION
  };

  /**
   * Choices shown when the field belongs to the alpha bean; only the middle entry differs from the
   * omega list.
   */
  protected static final String[] alphaMultiplicityStings = {
      EjbModelerEditorUI.ONE_TO_ONE_SELECTION,
      EjbModelerEditorUI.ONE_TO_MANY_SELECTION,
      EjbModelerEditorUI.MANY_TO_MANY_SELECTION
  };


  /**
   * Tries to fetch a WeblogicRdbmsRelation. If it can't find one, it creates it
   * and registers it with the ejbmodel.
   * @return has a WeblogicRelation
   */
  private WeblogicRdbmsRelation getRdbmsRelation() {
    // Stays null when the property exists but holds no value, so that case is also created fresh
    // below.
    WeblogicRdbmsRelation rele=null;
    if (emtEjbRelation.getPropertyNode().getProperties().containsKey( WeblogicRdbmsRelation._tagName)){
      Property prop = (Property) emtEjbRelation.getPropertyNode().getProperties().get(WeblogicRdbmsRelation._tagName);
      rele = (WeblogicRdbmsRelation)prop.getValue();
    }
    if (rele==null){ // Didn't find one
      rele = new WeblogicRdbmsRelation();
      rele.setRelationNameText( emtEjbRelation.getName());
      WeblogicRelationshipRole wrole = new WeblogicRelationshipRole();
      // The new relation's single role is named after role 1, matching the reverse-order naming
      // that commit uses for one-way multiplicities.
      wrole.setRelationshipRoleNameText( emtEjbRelation.getEjbRelationshipRole(1).getName());
      rele.setWeblogicRelationshipRole( wrole );
      // If registering fails the exception is dropped and the unregistered relation is still
      // returned, so callers always get a non-null relation.
      try{
        emtEjbRelation.getPropertyNode().addProperty(
            WeblogicRdbmsRelation._tagName, WeblogicRdbmsRelation._tagName, WeblogicRdbmsRelation._tagName, true, null, rele);
        ejbModelerRootPane.getEjbModelerManager().getWeblogicRdbmsJar().addWeblogicRdbmsRelation(rele);
      } catch( Exception e){

      }
    }
    return rele;
  }

  protected void commit(){
    super.commit();
    // Guard against re-entry: the flag is set while this runs and while updateEmtPeer repopulates
    // the combo box, so selection events do not write back.
    if (!holdCommits && emtEjbRelation!=null){ // commits held or already connected
      holdCommits = true; // hold any changes

      WeblogicRdbmsRelation rele = getRdbmsRelation(); // pick up one

      // Sync the names, since all else is done, we can rely on EMT data.
      rele.setRelationNameText( emtEjbRelation.getName());
      // Multiplicity 3 is many to many; its roles map in the same order, while every other value
      // maps them swapped.
      if (emtEjbRelation.getMultiplicity()==3){ // many to many
      if (rele.getWeblogicRelationshipRole()!=null)
          rele.getWeblogicRelationshipRole().setRelationshipRoleNameText( emtEjbRelation.getEjbRelationshipRole(0).getName());
      if (rele.getWeblogicRelationshipRole1()!=null)
          rele.getWeblogicRelationshipRole1().setRelationshipRoleNameText( emtEjbRelation.getEjbRelationshipRole(1).getName());
      } else{ // all other multiplicities use the roles in reverse order
        if (rele.getWeblogicRelationshipRole()!=null)
          rele.getWeblogicRelationshipRole().setRelationshipRoleNameText( emtEjbRelation.getEjbRelationshipRole(1).getName());
        if (rele.getWeblogicRelationshipRole1()!=null)
          rele.getWeblogicRelationshipRole1().setRelationshipRoleNameText( emtEjbRelation.getEjbRelationshipRole(0).getName());
      }


      // Not reached again if anything above throws, which would leave commits held.
      holdCommits = false;  // operation complete
    }
  }


  /**
   * Opens the WebLogic table reference dialog and commits the mapping if it was accepted.
   */
  public void popTableRefDialog(){

    EmtEntityBean bean_A = emtEjbRelation.getBeanAlpha();
    EmtEntityBean bean_O = emtEjbRelation.getBeanOmega();

    // Null table names become empty strings so the dialog always receives non-null text.
    String beanTableNameA = (bean_A.getTableName()==null) ? "" : bean_A.getTableName();
    String beanTableNameO = (bean_O.getTableName()==null) ? "" : bean_O.getTableName();

    WeblogicRdbmsRelation wlRelation = getRdbmsRelation();

    String mult = (String) multiplicityComboBox.getSelectedItem();
    // On the omega side many to one is the forward one to many seen from the other end, so it is
    // turned back into the forward name before the dialog sees it.
    if (lookupIndex==1 && mult.equals( EjbModelerEditorUI.MANY_TO_ONE_SELECTION))
        mult = EjbModelerEditorUI.ONE_TO_MANY_SELECTION; // Swap to forward selection

    boolean dialog;

    WlRdbmsRelationEditorRootPane rootPane = new WlRdbmsRelationEditorRootPane(
        ejbModelerRootPane.getEjbModelerManager(),
        wlRelation,
        mult,
        beanTableNameA, beanTableNameO);

    dialog = DefaultDialog.showModalDialog(ejbModelerRootPane.getBrowser(), WlResources.getResourceString( 16), rootPane, JBuilderHelp.TOPIC_D_EjbModeler_WlRdbmsRelationEditor);

    // Only an accepted dialog copies its mapping back and commits; cancelling leaves the relation
    // as it was, apart from any relation created by getRdbmsRelation.
    if (dialog){
      rootPane.syncMapping();
      commit();
    }

  }


  /**
   * Orients the multiplicity choices to the side of the relation the field belongs to.
   * @param theRelation EmtEjbRelation
   * @param theChild EmtEntityField
   */
  public void updateEmtPeer(EmtEjbRelation theRelation, EmtEntityField theChild) {
    super.updateEmtPeer(theRelation, theChild);

    // Held so the model swap and selection below do not trigger commit with half-set values.
    holdCommits = true;

    // figure out what side we are on
    lookupIndex = 0;
    // Identity comparison: side 1 only when the field's parent is the very omega bean object.
    if (theRelation.getBeanOmega()==theChild.getParent())
      lookupIndex = 1;

    // set the multiplicity items to orient the forward/reverse label properly
    if (lookupIndex == 0)
        multiplicityComboBox.setModel(new DefaultComboBoxModel(alphaMultiplicityStings));
    else
      multiplicityComboBox.setModel(new DefaultComboBoxModel(omegaMultiplicityStings));

    // Adjuct the values to match if the forward is selected
    if (theRelation.getMultiplicity()==1 )// forward or reverse one to one
      multiplicityComboBox.setSelectedItem( EjbModelerEditorUI.ONE_TO_ONE_SELECTION);
    else
    if (theRelation.getMultiplicity()==3 )// for or rev many to many
      multiplicityComboBox.setSelectedItem( EjbModelerEditorUI.MANY_TO_MANY_SELECTION);
    else
    if (lookupIndex==0){ // forward
    // From the alpha side 2 shows as one to many and 4 as many to one; the reverse branch swaps
    // them. Other values leave the new model's default selection.
    if (theRelation.getMultiplicity()==2 )
      multiplicityComboBox.setSelectedItem( EjbModelerEditorUI.ONE_TO_MANY_SELECTION);
    else if (theRelation.getMultiplicity()==4){
      ((DefaultComboBoxModel)multiplicityComboBox.getModel()).addElement( EjbModelerEditorUI.MANY_TO_ONE_SELECTION);
      multiplicityComboBox.setSelectedItem( EjbModelerEditorUI.MANY_TO_ONE_SELECTION);
    }
    } else{ // reverse
      if (theRelation.getMultiplicity()==2)
        multiplicityComboBox.setSelectedItem( EjbModelerEditorUI.MANY_TO_ONE_SELECTION);
      else if (theRelation.getMultiplicity()==4){
        ((DefaultComboBoxModel)multiplicityComboBox.getModel()).addElement( EjbModelerEditorUI.ONE_TO_MANY_SELECTION);
        multiplicityComboBox.setSelectedItem( EjbModelerEditorUI.ONE_TO_MANY_SELECTION);
      }
    }

    requestFocus();

    holdCommits = false;
  }

  public WlRelationshipEditorUI(EjbModelerRootPane root) {
    super(root);

    popTableRefButton = new JButton( WlResources.getResourceString( 2));

    // adopt color scheme and font attributes
    leftLabel.setText("");
    EjbModelerEditorUI.applyPreferences( leftLabel);

    // Config buttin look and feel
    EjbModelerEditorUI.applyPreferences( popTableRefButton);

    // Add button to the GUI
    addEditorPair( leftLabel, popTableRefButton);

    // The editor is captured in an instance initializer so the listener keeps a final reference to
    // the outer instance.
    popTableRefButton.addActionListener(new ActionListener() { // for the table reference button
      private final WlRelationshipEditorUI editor;
      public void actionPerformed( ActionEvent e) {
        editor.popTableRefDialog();
      }
      { editor = WlRelationshipEditorUI.this;}
    });



  }
}
