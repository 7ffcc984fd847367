/*
 * Chooses, builds and reuses one property editor panel for each kind of modeler element, and
 * tracks which editor is current. getEditorUI commits the current editor, then getComponentEditor
 * checks the model node behind the selected text component and calls a lazy getter. Each getter
 * builds its editor on first use and points it at the node through updateEmtPeer. For entity
 * beans, entity fields, finder methods and relationships, the getter picks a WebLogic or Bes
 * variant from the cached targeting. refresh commits, drops every cached editor and reads the
 * targeting again, so later requests build editors for the project's current app server.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerTargeting;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.bes.BesEntityBeanEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.bes.BesEntityFieldEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.bes.BesFinderMethodEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.bes.BesRelationshipEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic.WlEntityBeanEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic.WlEntityFieldEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic.WlFinderMethodEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic.WlRelationshipEditorUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.CmrFieldUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbModelTextComponent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBeanComponent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbRelation;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMessageDrivenBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicTargeting60;

public class EditorManager {
  /**
   * Set in the constructor and in refresh; it is null when the lookup threw, and a null value
   * leads the variant getters to build Bes editors.
   */
  protected AppServerTargeting appServerTargeting;//cache the targeting from the (active project, active app server)

  /**
   * Cached editors, one instance per kind; each stays null until first requested and is cleared
   * again by refresh.
   */
  protected RelationshipEditorUI relationshipEditorUI;
  protected BusinessMethodEditorUI businessMethodEditorUI;
  protected SelectMethodEditorUI selectMethodEditorUI;
  protected FinderMethodEditorUI finderMethodEditorUI;
  protected MessageFieldEditorUI messageFieldEditorUI;
  protected SessionFieldEditorUI sessionFieldEditorUI;
  protected EntityFieldEditorUI entityFieldEditorUI;
  protected MessageDrivenBeanEditorUI messageDrivenBeanEditorUI;
  protected SessionBeanEditorUI sessionBeanEditorUI;
  protected EntityBeanEditorUI entityBeanEditorUI;
  /**
   * Last editor handed out by getEditorUI, or null. getEditorUI and refresh commit it before they
   * replace it.
   */
  protected EjbModelerEditorUI currentEditor = null;

  protected EjbModelerRootPane ejbModelerRootPane = null;

  /**
   * Saves the pending edits of the current editor; it does nothing when no editor is current.
   */
  public void commit() {
    if (currentEditor != null)
      currentEditor.commit();
  }

  /**
   * The variant is fixed when the editor is first built, so a later change of targeting only takes
   * effect after refresh has cleared this field.
   */
  private RelationshipEditorUI getRelationshipEditor(EmtEjbRelation
      emtEjbRelation, EmtEntityField emtEntityField) {
    if (this.relationshipEditorUI == null) {
      // Any targeting other than WebLogicTargeting60, including null, falls through to the Bes
      // editor.
      if ( appServerTargeting != null && appServerTargeting instanceof WebLogicTargeting60) {
        this.relationshipEditorUI = new WlRelationshipEditorUI(ejbModelerRootPane);
      }
      else {
        this.relationshipEditorUI = new BesRelationshipEditorUI(ejbModelerRootPane);
      }
    }
    // The single shared instance is rebound on every call, so only one relationship is edited at a
    // time.
    this.relationshipEditorUI.updateEmtPeer(emtEjbRelation, emtEntityField);
    return this.relationshipEditorUI;
  }

  private BusinessMethodEditorUI getBusinessMethodEditor(EmtBusinessMethod
      emtBusinessMethod) {
    // Same lazy build-then-rebind pattern, with no app-server variant.
    if (this.businessMethodEditorUI == null)
      this.businessMethodEditorUI = new BusinessMethodEditorUI(ejbModelerRootPane);
    this.businessMethodEditorUI.updateEmtPeer(emtBusinessMethod);
    return this.businessMethodEditorUI;
  }

  /**
   * Select methods are EmtFinderMethod nodes too, but they get their own editor, separate from
   * finders.
   */
  private SelectMethodEditorUI getSelectMethodEditor(EmtFinderMethod emtFinderMethod) {
    if (this.selectMethodEditorUI == null)
      this.selectMethodEditorUI = new SelectMethodEditorUI(ejbModelerRootPane);
    this.selectMethodEditorUI.updateEmtPeer(emtFinderMethod);
    return this.selectMethodEditorUI;
  }

  private FinderMethodEditorUI getFinderMethodEditor(EmtFinderMethod emtFinderMethod) {
    if (this.finderMethodEditorUI == null) {
      if ( appServerTargeting != null && appServerTargeting instanceof WebLogicTargeting60) {
        this.finderMethodEditorUI = new WlFinderMethodEditorUI(ejbModelerRootPane);
      }
      else {
        this.finderMethodEditorUI = new BesFinderMethodEditorUI(ejbModelerRootPane);
      }
    }
    this.finderMethodEditorUI.updateEmtPeer(emtFinderMethod);
    return this.finderMethodEditorUI;
  }

  private MessageFieldEditorUI getMessageFieldEditor(EmtEntityField emtEntityField) {
    if (this.messageFieldEditorUI == null)
      this.messageFieldEditorUI = new MessageFieldEditorUI(ejbModelerRootPane);
    this.messageFieldEditorUI.updateEmtPeer(emtEntityField);
    return this.messageFieldEditorUI;
  }

  private SessionFieldEditorUI getSessionFieldEditor(EmtEntityField emtEntityField) {
    if (this.sessionFieldEditorUI == null)
      this.sessionFieldEditorUI = new SessionFieldEditorUI(ejbModelerRootPane);
    this.sessionFieldEditorUI.updateEmtPeer(emtEntityField);
    return this.sessionFieldEditorUI;
  }

  private EntityFieldEditorUI getEntityFieldEditor(EmtEntityField emtEntityField) {
    if (this.entityFieldEditorUI == null) {
      if ( appServerTargeting != null && appServerTargeting instanceof WebLogicTargeting60) {
        this.entityFieldEditorUI = new WlEntityFieldEditorUI(ejbModelerRootPane);
      }
      else {
        this.entityFieldEditorUI = new BesEntityFieldEditorUI(ejbModelerRootPane);
      }
    }
    this.entityFieldEditorUI.updateEmtPeer(emtEntityField);
    return this.entityFieldEditorUI;
  }

  private MessageDrivenBeanEditorUI getMessageDrivenBeanEditor(EmtMessageDrivenBean
      emtMessageDrivenBean) {
    if (this.messageDrivenBeanEditorUI == null)
      this.messageDrivenBeanEditorUI = new MessageDrivenBeanEditorUI(ejbModelerRootPane);
    this.messageDrivenBeanEditorUI.updateEmtPeer(emtMessageDrivenBean);
    return this.messageDrivenBeanEditorUI;
  }

  private SessionBeanEditorUI getSessionBeanEditor(EmtSessionBean emtSessionBean) {
    if (this.sessionBeanEditorUI == null)
      this.sessionBeanEditorUI = new SessionBeanEditorUI(ejbModelerRootPane);
    this.sessionBeanEditorUI.updateEmtPeer(emtSessionBean);
    return this.sessionBeanEditorUI;
  }

  private EntityBeanEditorUI getEntityBeanEditor(EmtEntityBean emtEntityBean) {
    if (this.entityBeanEditorUI == null) {
      if ( appServerTargeting != null && appServerTargeting instanceof WebLogicTargeting60) {
        this.entityBeanEditorUI = new WlEntityBeanEditorUI(ejbModelerRootPane);
      }
      else {
        this.entityBeanEditorUI = new BesEntityBeanEditorUI(ejbModelerRootPane);
      }
    }
    this.entityBeanEditorUI.updateEmtPeer(emtEntityBean);
    return this.entityBeanEditorUI;
  }

  /**
   * Bean nodes are tested before bean components. It returns null when the node matches none of
   * the handled types, for example a bean subtype not listed here or a component that is not a
   * field, finder or business method.
   */
  private EjbModelerEditorUI getComponentEditor(EjbModelTextComponent ejbModelTextComponent) {
    EjbModelerEditorUI editorUI = null;
    EmtNode emtNode = ejbModelTextComponent.getEmtPeer();
    if (emtNode instanceof EmtEnterpriseJavaBean) {
      if (emtNode instanceof EmtEntityBean) {
        editorUI = getEntityBeanEditor( (EmtEntityBean) emtNode);
      }
      else if (emtNode instanceof EmtSessionBean) {
        editorUI = getSessionBeanEditor( (EmtSessionBean) emtNode);
      }
      else if (emtNode instanceof EmtMessageDrivenBean) {
        editorUI = getMessageDrivenBeanEditor( (EmtMessageDrivenBean) emtNode);
      }
    }
    else if (emtNode instanceof EmtBeanComponent) {
      if (emtNode instanceof EmtEntityField) {
        // For a CMR field, the component is cast to CmrFieldUI to get both the relation and the
        // field. A CMR node coming from any other component type would throw ClassCastException at
        // this cast.
        if ( ( (EmtEntityField) emtNode).isCmrField()) {
          editorUI = getRelationshipEditor( ( (CmrFieldUI) ejbModelTextComponent).
              getEmtEjbRelation(), ( (CmrFieldUI) ejbModelTextComponent).getEmtEntityField());
        }
        else if (emtNode.getParent() instanceof EmtSessionBean) {
          // Fields that are not CMR are routed by their parent bean: a session parent or a
          // message-driven parent gets its own editor.
          editorUI = getSessionFieldEditor( (EmtEntityField) emtNode);
        }
        else if (emtNode.getParent() instanceof EmtMessageDrivenBean) {
          editorUI = getMessageFieldEditor( (EmtEntityField) emtNode);
        }
        else {
          // Fallback for fields whose parent is neither a session bean nor a message-driven bean.
          editorUI = getEntityFieldEditor( (EmtEntityField) emtNode);
        }
      }
      else if (emtNode instanceof EmtFinderMethod) {
        // isSelect separates select methods from finders that share the same node type.
        if ( ( (EmtFinderMethod) emtNode).isSelect())
          editorUI = getSelectMethodEditor( (EmtFinderMethod) emtNode);
        else
          editorUI = getFinderMethodEditor( (EmtFinderMethod) emtNode);
      }
      else if (emtNode instanceof EmtBusinessMethod) {
        editorUI = getBusinessMethodEditor( (EmtBusinessMethod) emtNode);
      }
    }
    return editorUI;
  }

  /**
   * The same editor instance may be reused for the new node, so the old node's edits are committed
   * before updateEmtPeer rebinds it. If the node is unsupported, currentEditor becomes null.
   */
  public EjbModelerEditorUI getEditorUI(EjbModelTextComponent ejbModelTextComponent) {

    if (this.currentEditor != null)
      this.currentEditor.commit();
    this.currentEditor = getComponentEditor(ejbModelTextComponent);
    return this.currentEditor;
  }

  /**
   * Forgets the current editor without committing it; the cached editors are kept.
   */
  public void clearEditorUI() {
    this.currentEditor = null;
  }

  /**
   * The order matters. Edits are committed first, then the panel is removed from the root pane,
   * and only then are all caches dropped, so the next request builds fresh editors.
   */
  public void refresh() {
    if (this.currentEditor != null)
      this.currentEditor.commit();
    this.ejbModelerRootPane.removeEditorUI();
    this.currentEditor = null;
    entityBeanEditorUI = null;
    sessionBeanEditorUI = null;
    messageDrivenBeanEditorUI = null;
    entityFieldEditorUI = null;
    sessionFieldEditorUI = null;
    messageFieldEditorUI = null;
    finderMethodEditorUI = null;
    selectMethodEditorUI = null;
    businessMethodEditorUI = null;
    relationshipEditorUI = null;
    // Any exception from the lookup chain leaves the targeting null, which selects the Bes
    // variants.
    try {
      appServerTargeting = AppServerManager.getAppServer(ejbModelerRootPane.getBrowser().getActiveProject()).getTargeting();
    } catch (Exception e) {
      appServerTargeting = null;
    }
  }

  /**
   * Uses the same targeting lookup as refresh, so editors built before any refresh follow the
   * active project's app server at construction time.
   */
  public EditorManager(EjbModelerRootPane ejbModelerRootPane) {
    this.ejbModelerRootPane = ejbModelerRootPane;
    try {
      appServerTargeting = AppServerManager.getAppServer(ejbModelerRootPane.getBrowser().getActiveProject()).getTargeting();
    } catch (Exception e) {
      appServerTargeting = null;
    }
  }
}
