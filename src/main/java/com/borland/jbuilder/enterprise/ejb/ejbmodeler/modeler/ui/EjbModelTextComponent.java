/*
 * Supplies the shared row layout for text elements in a bean's UI: a transparent BorderLayout
 * panel with a blank 6x16 flag icon on the west and a text label in the center. The label text
 * comes from the method name when the peer node is an EmtMethod, and from the node name otherwise.
 * Selection state recolors the label, fills the background and reports this row to the parent bean
 * UI. Every EMT event handler prints a message to standard error, so subclasses must override the
 * events they care about.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerPropertyGroup;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * Base for most display components that are simple text elements.
 */
public abstract class EjbModelTextComponent
    extends EjbModelComponent {

  /**
   * Bean UI that contains this row; setSelected reports to it, and subclasses resize it when their
   * text changes.
   */
  protected EnterpriseJavaBeanUI parentEjbUI;
  /**
   * The EmtNode this UI maps to.
   */
  protected EmtNode emtNode;

  /**
   * The layout manager for this component.
   */
  protected BorderLayout borderLayout;

  /**
   * A blank placeholder label shown left of the text.
   */
  protected JLabel pkFlagLabel;

  /**
   * Label for the text of this component.
   */
  protected JLabel label;

  /**
   * Changed only through setSelected; paintComponent reads it to decide whether to fill the
   * background.
   */
  protected boolean selected = false;




  ////////////////////////////////////////////////////////////////////////////
  //
  // BEGIN EMT EVENT HANDLING METHODS
  //
  // All subclasses should override the events that apply to their context.
  // To handle events against children, a subclass must forward the appropriate events to
  // it's own children.
  //
  ////////////////////////////////////////////////////////////////////////////


  /**
   * The console messages in this block report EMT events that a subclass
   * did not handle.
   */

  public void emtMiscEvent(EmtEvent evt){
    // The message carries the peer's getName(), so a method row is reported by its node name even
    // though its label shows the method name.
    System.err.println("TextComponent caught unhandled event: MiscEvent: " + getEmtPeer().getName());
  }

    public void emtRelationshipChanged(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: RelationshipChanged: " + getEmtPeer().getName());

  }

  public void emtRelationshipRemoved(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: RelationshipRemoved: " + getEmtPeer().getName());
  }

  public void emtRelationshipAdded(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: RelationshipAdded: " + getEmtPeer().getName());
  }

  public void emtEjbBusinessMethodChanged(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EjbBusinessMethodChanged: " + getEmtPeer().getName());
  }

  public void emtEjbBusinessMethodRemoved(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EjbBusinessMethodRemoved: " + getEmtPeer().getName());
  }

  public void emtEjbBusinessMethodAdded(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EjbBusinessMethodAdded: " + getEmtPeer().getName());
  }

  public void emtEntityFinderChanged(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EntityFinderChanged: " + getEmtPeer().getName());

  }

  public void emtEntityFinderRemoved(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EntityFinderRemoved: " + getEmtPeer().getName());
  }

  public void emtEntityFinderAdded(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EntityFinderAdded: " + getEmtPeer().getName());
  }

  public void emtEntityFieldChanged(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EntityFieldChanged: " + getEmtPeer().getName());
  }

  public void emtEntityFieldRemoved(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EntityFieldRemoved: " + getEmtPeer().getName());
  }

  public void emtEntityFieldAdded(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EntityFieldAdded: " + getEmtPeer().getName());
  }

  public void emtEjbMethodChanged(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EjbMethodChanged: " + getEmtPeer().getName());
  }

  public void emtEjbMethodRemoved(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EjbMethodRemoved: " + getEmtPeer().getName());
  }

  public void emtEjbMethodAdded(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EjbMethodAdded: " + getEmtPeer().getName());
  }

  public void emtEjbChanged(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EjbChanged: " + getEmtPeer().getName());
  }

  public void emtEjbRemoved(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EjbRemoved: " + getEmtPeer().getName());
  }

  public void emtEjbAdded(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: EjbAdded: " + getEmtPeer().getName());
  }

  public void emtSourceFileChanged(EmtEvent evt){
    System.err.println("TextComponent caught unhandled event: SourceFileChanged: " + getEmtPeer().getName());
  }
  ////////////////////////////////////////////////////////////////////////////
  //
  // END EMT EVENT HANDLING METHODS
  //
  ////////////////////////////////////////////////////////////////////////////


  protected void paintComponent( Graphics g) {
    super.paintComponent( g);
    // The fill is drawn after the superclass paints and before Swing paints the children, so the
    // label still appears on top of the selected background.
    if (selected) {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setColor( EjbModelerPropertyGroup.BACKGROUND_COLOR_EDITOR.getColor());
      g2d.fillRect(0, 0, getWidth(), getHeight());
    }
  }

  public boolean isSelected(){
    return selected;
  }

  /**
   * Sets the flag, recolors the label with the selection or normal text color, and tells the
   * parent: this row when selecting, null when deselecting, whichever row the parent currently
   * holds; repaint makes the background fill follow the flag.
   */
  public void setSelected(boolean v){
    selected = v;
    if (v){
      label.setForeground( EjbModelerPropertyGroup.COLOR_SELECTION.getColor());
      parentEjbUI.setSelectedComponent( this);
    } else {
      label.setForeground( EjbModelerPropertyGroup.TEXT_COLOR.getColor());
      parentEjbUI.setSelectedComponent( null);
    }
    repaint();

  }

  public String getLabelText(){
    return label.getText();
  }


  /**
   * Final, so every subclass reports the node given to its constructor as its peer; the event
   * messages above also use it.
   */
  public final EmtNode getEmtPeer() {
    return emtNode;
  }


  /**
   * The row subclasses here call this first, then register as listeners and replace the blank
   * 16x16 icon set below.
   */
  public EjbModelTextComponent(EmtNode emtNode,EnterpriseJavaBeanUI parentEjbUI) {
    this.emtNode = emtNode;
    this.parentEjbUI = parentEjbUI;

    // configure layout manager
    borderLayout = new BorderLayout();
    setLayout( borderLayout);
    // Transparent, so the bean UI behind shows through except where paintComponent fills the
    // selected background.
    setOpaque( false);

    // build label
    label = new JLabel();
    label.setForeground( EjbModelerPropertyGroup.TEXT_COLOR.getColor());
    label.setFont( EjbModelerPropertyGroup.getFont());
    // methods are labelled with their method name
    if (emtNode instanceof EmtMethod)
      label.setText(((EmtMethod)emtNode).getMethodName());
    else
      label.setText( emtNode.getName());

    // Padding of 1 top and bottom, 2 left and 4 right around the label; the flag label uses 2 on
    // both sides.
    label.setBorder( new EmptyBorder(1,2,1,4));
    label.setIcon(EjbModelerIcons.BLANK_16X16);

    // Add the flag placeholder
    pkFlagLabel = new JLabel();
      pkFlagLabel.setBorder(new EmptyBorder(1, 2, 1, 2));
      pkFlagLabel.setIcon( EjbModelerIcons.BLANK_6X16);
    // BorderLayout gives the west flag column its preferred width and leaves the rest to the label
    // in the center.
    add( pkFlagLabel, BorderLayout.WEST);
    add( label, BorderLayout.CENTER);

  }
}
